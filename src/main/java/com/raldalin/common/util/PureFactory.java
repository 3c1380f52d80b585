/*
 * Builds one Spring application context lazily from every bean file under plugin/beans/ on the
 * classpath and shares it through static lookups. getBeanFactory creates it on first use with
 * double-checked locking on the volatile field. Shutdown closes it and clears the field, so the
 * next lookup builds a fresh one.
 */
package com.raldalin.common.util;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.common.io.ClassResourceUtil;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class PureFactory {
    private static final Logger logger = Logger.getLogger(PureFactory.class.getName());
    public static final String RESOURCE_PATH = "plugin/beans/";

    private static volatile BeanFactory s_beanFactory = null;

    private PureFactory() {
    }

    public synchronized static void startup() {
        getBeanFactory();
    }

    public synchronized static void shutdown() {
        if (s_beanFactory != null) {
            ((ClassPathXmlApplicationContext) s_beanFactory).close();
            s_beanFactory = null;
        }
    }

    public static BeanFactory getBeanFactory() {
        BeanFactory beanFactory = s_beanFactory;
        if (beanFactory == null) {
            synchronized (PureFactory.class) {
                if (s_beanFactory == null)
                    initBeanFactory();
                beanFactory = s_beanFactory;
            }
        }

        return beanFactory;
    }

    public static Object getBean(String _sName) {
        return getBeanFactory().getBean(_sName);
    }

    public static Class getType(String _sName, boolean _bRequired) {
        BeanFactory factory = getBeanFactory();

        // When the bean is not required and is absent, this returns null instead of asking the
        // factory for its type.
        if (_bRequired == true || factory.containsBean(_sName)) {
            return getBeanFactory().getType(_sName);
        }
        else {
            return null;
        }
    }

    public static Object createNewBean(String _sName, boolean _bRequired) {
        Class clazz = getType(_sName, _bRequired);
        if (clazz == null) {
            return null;
        }
        try {
            // Calls the no-argument constructor of the bean's type, so the object is new and gets
            // none of the properties the bean definition would set.
            return clazz.newInstance();
        }
        catch (Exception ex) {
            throw new PureRuntimeException(PureException.NEW_INSTANCE_ERROR,
                                           "bean " + _sName + ":" +
                                           clazz.getName(), ex);
        }
    }

    private static void initBeanFactory() {
        try {
            logger.debug("to initiate bean factory from resource path " +RESOURCE_PATH);
            // Names are sorted and then prefixed, so the context loads the files in name order,
            // whatever order the classpath listing returns them in.
            String[] names = ClassResourceUtil.listAllFileNames(RESOURCE_PATH,
                    true, false);
            //sort names
            Arrays.sort(names, 0, names.length);
            //add resource path prefix
            for (int i = 0; i < names.length; i++) {
                names[i] = RESOURCE_PATH + names[i];
            }

            s_beanFactory = new ClassPathXmlApplicationContext(names);
            logger.debug("bean factory initiated successfully");
        }
        catch (Exception ex) {
            // Any failure, including a bad bean file, surfaces as PUREFACTORY_INIT with the cause
            // attached. The field stays null, so a later call tries again.
            throw new PureRuntimeException(PureException.PUREFACTORY_INIT, RESOURCE_PATH,
                    ex);
        }
    }
}
