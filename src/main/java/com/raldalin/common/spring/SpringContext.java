/*
 * Gives static access to Spring beans. Spring hands over the application context, and lookups try
 * a static table of preset objects before falling back to that context.
 */
package com.raldalin.common.spring;

import java.util.Hashtable;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringContext implements   ApplicationContextAware{

	private static Hashtable<String,Object> objects=new Hashtable<String,Object>();
	public Hashtable getObjects() {
		return objects;
	}

	public void setObjects(Hashtable<String,Object> objects) {
		SpringContext.objects = objects;
	}
	protected static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		SpringContext.context=applicationContext;
	}
	public static ApplicationContext getContext(){
		return context;
	}
	
   /**
    * Entries in the static table shadow beans of the same name, and the context fallback needs
    * setApplicationContext to have run first.
    */
   public static Object getBean(String key){
	    Object obj=objects.get(key);
	    if(obj==null){
	    	obj=getContext().getBean(key);
	    }
		return obj;
	}
}
