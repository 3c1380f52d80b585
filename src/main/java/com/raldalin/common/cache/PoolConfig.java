/*
 * Holds a pool's settings: the pooled class name (checked against an optional base class), InitNum
 * (default 3, at least 1), MaxNum (default 10, at least 1), RunLimit (default 0, not negative) and
 * WaitIfBusy. set parses these from a delimited string in that fixed order, and toString writes
 * them in the same order. toXMLElement and fromXML move the same values through dom4j attributes.
 * PoolBase reads the class, the counts and WaitIfBusy from here.
 */
package com.raldalin.common.cache;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.util.StrConvertor;

import java.util.StringTokenizer;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class PoolConfig implements Cloneable
{
    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    // /////////////////////////////////////////////////////////////////////////////////

    public final static String DELIM = ";";

    public final static char DELIM_CHAR = ';';

    public final static String CLASS_NAME = PoolConfig.class.getName();

    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Private member variables
    //
    // /////////////////////////////////////////////////////////////////////////////////

    private String m_sPooledObjClassName = null;

    private Class m_pooledObjBaseClass = null;

    private int m_nInitNum = 3;

    private int m_nMaxNum = 10;

    private int m_nRunLimit = 0;

    private boolean m_bWaitIfBusy = false;

    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Constructors and destructor
    //
    // /////////////////////////////////////////////////////////////////////////////////

    public PoolConfig(Class p_pooledObjBaseClass)
    {
        // With a null base class, any pooled class is accepted.
        m_pooledObjBaseClass = p_pooledObjBaseClass;
    }

    public PoolConfig(PoolConfig p_config)
    {
        // A null source is ignored, leaving the defaults and no class name.
        this.copy(p_config);
    }

    public PoolConfig(Class p_pooledObjBaseClass, String p_sValues) throws Exception
    {
        m_pooledObjBaseClass = p_pooledObjBaseClass;
        this.set(p_sValues);
    }

    // /////////////////////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    // /////////////////////////////////////////////////////////////////////////////////

    public Class getPooledObjBaseClass()
    {
        return m_pooledObjBaseClass;
    }

    public void setPooledObjBaseClass(Class p_class)
    {
        m_pooledObjBaseClass = p_class;
    }

    public String getPooledObjClassName()
    {
        return m_sPooledObjClassName;
    }

    public Class getPooledObjClass() throws PureException
    {
        // Only the name is stored, so each call reloads the class by name; a load failure becomes
        // CLASS_NOTFOUND.
        if (m_sPooledObjClassName == null) return null;

        try
        {
            return Class.forName(m_sPooledObjClassName);
        }
        catch (Exception ex)
        {
            throw new PureException(PureException.CLASS_NOTFOUND, m_sPooledObjClassName, ex);
        }
    }

    public void setPooledObjClass(String p_sPooledObjClassName) throws Exception
    {
        Class beanClass = null;

        try
        {
            // The name is trimmed; a null name throws NullPointerException, which the catch turns
            // into CLASS_NOTFOUND.
            beanClass = Class.forName(p_sPooledObjClassName.trim());
        }
        catch (Exception ex)
        {
            throw new PureException(PureException.CLASS_NOTFOUND, p_sPooledObjClassName, ex);
        }

        this.setPooledObjClass(beanClass);
    }

    public void setPooledObjClass(Class p_pooledObjClass) throws Exception
    {
        if (p_pooledObjClass == null)
            throw new PureException(PureException.PARAMETER_REQUIRED, "pooled object class");

        // The check is skipped when no base class is set.
        if (m_pooledObjBaseClass != null && !m_pooledObjBaseClass.isAssignableFrom(p_pooledObjClass))
            throw new PureException(PureException.TYPE_MISMATCHED, "pooled object class [" + p_pooledObjClass.getName()
                    + "] is not assignable from " + m_pooledObjBaseClass.getName());

        m_sPooledObjClassName = p_pooledObjClass.getName();
    }

    public int getInitNum()
    {
        return m_nInitNum;
    }

    public void setInitNum(int p_nInitNum)
    {
        // Values at or below 1 become 1, so 0 gives 1 and 5 stays 5.
        m_nInitNum = p_nInitNum <= 1 ? 1 : p_nInitNum;
    }

    public int getMaxNum()
    {
        return m_nMaxNum;
    }

    public void setMaxNum(int p_nMaxNum)
    {
        // Clamped like InitNum and not compared with InitNum.
        m_nMaxNum = p_nMaxNum <= 1 ? 1 : p_nMaxNum;
    }

    public int getRunLimit()
    {
        return m_nRunLimit;
    }

    public void setRunLimit(int p_nRunLimit)
    {
        // Negative values become 0.
        m_nRunLimit = p_nRunLimit <= 0 ? 0 : p_nRunLimit;
    }

    public boolean isWaitIfBusy()
    {
        return m_bWaitIfBusy;
    }

    public void setWaitIfBusy(boolean p_bWaitIfBusy)
    {
        m_bWaitIfBusy = p_bWaitIfBusy;
    }

    public Object clone()
    {
        // Built with the copy constructor, so every field is copied and super.clone is not used.
        return new PoolConfig(this);
    }

    public void copy(PoolConfig p_config)
    {
        if (p_config == null) return;
        m_pooledObjBaseClass = p_config.m_pooledObjBaseClass;
        m_sPooledObjClassName = p_config.m_sPooledObjClassName;
        m_nInitNum = p_config.m_nInitNum;
        m_nMaxNum = p_config.m_nMaxNum;
        m_nRunLimit = p_config.m_nRunLimit;
        m_bWaitIfBusy = p_config.m_bWaitIfBusy;
    }

    public void set(String p_sValues, String p_sDelim) throws Exception
    {
        if (p_sValues == null) throw new PureException(PureException.PARAMETER_REQUIRED, "configuration values (p_sValues)");
        // StringTokenizer treats runs of delimiters as one, so an empty field is skipped and the
        // later values shift one place earlier.
        StringTokenizer stValues = new StringTokenizer(p_sValues, p_sDelim);
        String sValue = null;

        try
        {
            // Exactly five tokens are read, and any extra tokens are ignored. Fewer tokens throw
            // NoSuchElementException, which is wrapped as INVALID_VALUE, and fields set before the
            // failure keep their new values. Example: "my.pkg.Conn;2;8;0;true" sets InitNum 2,
            // MaxNum 8, RunLimit 0 and WaitIfBusy true.
            for (int i = 0; i < 5; i++)
            {
                sValue = (String) stValues.nextElement();
                switch (i)
                {

                case 0:
                    this.setPooledObjClass(sValue);
                    break;

                case 1:
                    this.setInitNum(Integer.parseInt(sValue));
                    break;

                case 2:
                    this.setMaxNum(Integer.parseInt(sValue));
                    break;

                case 3:
                    this.setRunLimit(Integer.parseInt(sValue));
                    break;

                case 4:
                    this.setWaitIfBusy(StrConvertor.strToBool(sValue, "waitIfBusy"));
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            throw new PureException(PureException.INVALID_VALUE, p_sValues, ex);
        }
    }

    public void set(String p_sValues) throws Exception
    {
        this.set(p_sValues, DELIM);
    }

    /**********************************************************************************************
    * <b>Function:</b> toString
    * <b>Purpose:</b> return a string representation of this class.
    * 
    * <b>Possibility Complexity:</b> <none>
    * <b>NOTES:<b>
    * <br><br>
    * 
    * @return a string representation of this class.
    **********************************************************************************************/
    public String toString()
    {
        // Uses the order that set reads, so the output parses back through set when a class name
        // is present.
        return (m_sPooledObjClassName == null ? "null" : m_sPooledObjClassName) + DELIM + m_nInitNum + DELIM + m_nMaxNum
                + DELIM + m_nRunLimit + DELIM + m_bWaitIfBusy;
    }

    public Element toXMLElement() throws Exception
    {
        Element element = null;
        try
        {
            element = DocumentHelper.createElement("PoolConfig");
            // The attribute names match those fromXML reads.
            element.addAttribute("PooledObjClass", m_sPooledObjClassName);
            element.addAttribute("InitNum", String.valueOf(m_nInitNum));
            element.addAttribute("MaxNum", String.valueOf(m_nMaxNum));
            element.addAttribute("RunLimit", String.valueOf(m_nRunLimit));
            element.addAttribute("WaitIfBusy", String.valueOf(m_bWaitIfBusy));
            return element;
        }
        catch (Exception ex)
        {
            throw new PureException(PureException.XML_EXPORT, "", ex);
        }
    }

    public void fromXML(Element p_xmlElement) throws Exception
    {
        if (p_xmlElement == null) throw new PureException(PureException.PARAMETER_REQUIRED, "XML element");

        try
        {
            // Assigns the fields directly, without the setters' clamping or base-class check. A
            // missing numeric attribute makes parseInt throw, which becomes XML_IMPORT, and fields
            // assigned earlier keep their new values.
            m_sPooledObjClassName = p_xmlElement.attributeValue("PooledObjClass");
            m_nInitNum = Integer.parseInt(p_xmlElement.attributeValue("InitNum"));
            m_nMaxNum = Integer.parseInt(p_xmlElement.attributeValue("MaxNum"));
            m_nRunLimit = Integer.parseInt(p_xmlElement.attributeValue("RunLimit"));
            m_bWaitIfBusy = StrConvertor.strToBool(p_xmlElement.attributeValue("WaitIfBusy"), "waitIfBusy");
        }
        catch (Exception ex)
        {
            throw new PureException(PureException.XML_IMPORT, "XML element <" + p_xmlElement + ">", ex);
        }
    }

}
