package com.raldalin.util.net;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.common.util.PureSystem;
import com.raldalin.common.util.StrConvertor;
import com.raldalin.common.util.StrUtil;

import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * <td>Pure request wrapper for request based functions of convenience in program logic.<td>
 * <p> 
 */

public class PureRequest
{
    private HttpServletRequest m_request;
    private String             m_sEncoding;
    private String             m_sHtmlCharset;
    private boolean            m_bNeedDecode;

    public PureRequest(HttpServletRequest _request)
    {
        m_request = _request;

        // Remember the way of encoding
        m_sEncoding = PureSystem.getRequestEncoding(_request.getMethod());
        m_sHtmlCharset = PureSystem.getHtmlCharset();
        m_bNeedDecode = m_sEncoding != null && !m_sEncoding.equals(m_sHtmlCharset);
    }

    public PureRequest(HttpServletRequest _request, String _sEncoding, String _sHtmlCharset)
    {
        m_request = _request;
        m_sEncoding = _sEncoding;
        m_sHtmlCharset = _sHtmlCharset;
        m_bNeedDecode = m_sEncoding != null && !m_sEncoding.equals(m_sHtmlCharset);
    }

    /**
     * Gets the Http servlet request object
     * 
     * @return the wrapped request
     */
    public HttpServletRequest getHttpServletRequest()
    {
        return m_request;
    }

    /**
     * Get current Http session
     * 
     * @return Http session object
     */
    public HttpSession getSession()
    {
        return m_request.getSession();
    }

    /**
     * Create a Http session
     * 
     * @param _bCreate true if allow new session to be created, false only to return existing session
     * @return Http session when _bCreate is true if no any session exists before, or return existed session otherwise.
     */
    public HttpSession getSession(boolean _bCreate)
    {
        return m_request.getSession(_bCreate);
    }

    /**
     * Gets request encoding method
     * 
     * @return request encoding
     */
    public String getEncoding()
    {
        return m_sEncoding;
    }

    /**
     * Get HTML charset
     * 
     * @return HTML charset
     */
    public String getHtmlCharset()
    {
        return m_sHtmlCharset;
    }

    /**
     * Checks whether decode is needed on request
     * 
     * @return true if request decode required, or false directly use result from getXXX
     */
    public boolean isNeedDecode()
    {
        return m_bNeedDecode;
    }

    /**
     * Sets the decode flag to use or not
     * 
     * @param _bNeedDecode true if it is need to convert charset, or false if not need or direct use
     */
    public void setNeedDecode(boolean _bNeedDecode)
    {
        m_bNeedDecode = _bNeedDecode;
    }

    /**
     * Store an attribute into scope of request object as data container
     * 
     * @param _sName
     * @param _value
     */
    public void setAttribute(String _sName, Object _value)
    {
        m_request.setAttribute(_sName, _value);
    }

    /**
     * Get an attribute from scope of request object
     * 
     * @param _sName
     * @return the attribute value
     */
    public Object getAttribute(String _sName)
    {
        return m_request.getAttribute(_sName);
    }

    /**
     * Convert the input string into html required charset.
     * 
     * @param _sValue input string value
     * @return A string of html required charset.
     */
    public String decode(String _sValue)
    {
        if (!m_bNeedDecode || _sValue == null || _sValue.length() == 0)
            return _sValue;

        try
        {
            return (new String(_sValue.getBytes(m_sEncoding), m_sHtmlCharset));
        }
        catch (Exception ex)
        {
            throw new PureRuntimeException(PureException.HTTPREQUEST_PARAMETER_READ, "encoding=" + m_sEncoding + ", htmlCharset="
                    + m_sHtmlCharset, ex);
        }
    }

    /**
     * Gets parameter map from request.
     * 
     * @return A parameter Map<String,String[]>
     */
    public Map getParameterMap()
    {
        return m_request.getParameterMap();
    }

    /**
     * Get parameter names from request.
     * 
     * @return parameter names
     */
    public Enumeration getParameterNames()
    {
        return m_request.getParameterNames();
    }

    /**
     * Tests whether the parameter exists or not.
     * 
     * @param _sName: parameter name string
     * @return boolean value true when exists or false not.
     */
    public boolean hasParameter(String _sName)
    {
        if (m_request.getParameter(_sName) != null)
            return true;
        else
            return false;
    }

    /**
     * Gets a parameter of string value from request.
     * 
     * @param _sName: name string.
     * @return The value of the parameter, or null if it is not existing.
     */
    public String getParameter(String _sName)
    {
        return m_request.getParameter(_sName);
    }

    /**
     * Gets a string value from request parameter with trimmed operation on result.
     * 
     * @param _sName: name string.
     * @return A string of trimmed value for the named parameter, or null if it is not existing.
     */
    public String getTrimedParameter(String _sName)
    {
        String sValue;

        sValue = m_request.getParameter(_sName);
        if (sValue != null)
            sValue = sValue.trim();
        return sValue;
    }

    /**
     * Gets a string value from request parameter with default value for optional parameter.
     * 
     * @param _sName: name string.
     * @param _sDefault: default value.
     * @return A value of string for the parameter or default if the parameter is not existing.
     */
    public String getParameter(String _sName, String _sDefault)
    {
        String value = m_request.getParameter(_sName);
        return value == null ? _sDefault : value;
    }

    /**
     * Gets a string value from request parameter with default value for optional parameter and trimmed operation.
     * 
     * @param _sName name string.
     * @param _sDefault default value.
     * @return A value of string for the parameter or default if the parameter is not existing.
     */
    public String getTrimedParameter(String _sName, String _sDefault)
    {
        String sValue;

        sValue = m_request.getParameter(_sName);
        if (sValue == null)
            sValue = _sDefault;
        else
            sValue = sValue.trim();
        return sValue;
    }

    /**
     * Gets a required parameter of string type from request.
     * 
     * @param _sName name string.
     * @param _sDesc description string.
     * @return A string of the parameter value.
     */
    public String getRequiredParameter(String _sName, String _sDesc)
    {
        String value;

        if ((value = m_request.getParameter(_sName)) == null)
            throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sDesc);
        return value;
    }

    /**
     * Gets multiple parameters for given name from request.
     * <p>
     * This method gets the values for specified parameter name from the request object.
     * </p>
     * <p>
     * For explain: The method <code>getParameterValues()</code> offed of <code>HttpServletRequest</code> will return
     * NULL if no value matching with the given name. So, this funcation remain the feature to return a result of
     * <code>null</code> at most time.
     * </p>
     * 
     * @param _sName the name string
     * @return A string array of values for given name, or null if not any value exists.
     */
    public String[] getParameterValues(String _sName)
    {
        return m_request.getParameterValues(_sName);
    }

    /**
     * Gets multiple parameters for given name from request with trim operation.
     * 
     * @param _sName name string.
     * @param _chrTrimType trim type passed to <code>StrUtil.trim</code>, or 0 for no trim.
     * @return A string array of values for given name, or null if not any value exists.
     */
    public String[] getParameterValues(String _sName, char _chrTrimType)
    {
        String[] values;
        int i;

        values = m_request.getParameterValues(_sName);
        if (_chrTrimType == 0 || values == null || values.length <= 0)
            return values;

        for (i = 0; i < values.length; i++)
            values[i] = StrUtil.trim(values[i], _chrTrimType);
        return values;
    }

    /**
     * Gets multiple parameters from request to be required values.
     * <p>
     * When no value exists for given name, an exception will be thrown to notice the error.
     * </p>
     * 
     * @param _sName: name string.
     * @param _sDesc: description message.
     * @return A series of string value.
     */
    public String[] getRequiredParameterValues(String _sName, String _sDesc)
    {
        String[] values;

        values = m_request.getParameterValues(_sName);
        if (values == null || values.length == 0)
            throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sDesc);
        return values;
    }

    /**
     * Gets multiple parameters from request with trimed values.
     * 
     * @param _sName: name for request values.
     * @return A series of trimed string value, or null when the parameter does not exist.
     */
    public String[] getTrimedParameterValues(String _sName)
    {
        String[] values;
        int i;

        values = m_request.getParameterValues(_sName);
        if (values == null || values.length <= 0)
            return values;
        // trim all elements
        for (i = 0; i < values.length; i++)
            values[i] = values[i].trim();
        return values;
    }

    /**
     * Gets array of string for a given parameter of request, trimmed on both sides when required and decoded.
     * 
     * @param _sName: name string.
     * @param _bAutoTrim: if true, do trim on values elements.
     * @return string values matched with name, or null if no one exists.
     */
    public String[] getStrings(String _sName, boolean _bAutoTrim)
    {
        char chrTrimType;

        chrTrimType = _bAutoTrim ? 'B' : 0;
        return getStrings(_sName, chrTrimType);
    }

    /**
     * Gets an array of string values from Http request, with their character set dealed.
     * 
     * @param _sName: name string.
     * @param _chrTrimType: trim type to execute on the all elements of the values.
     * @return An string array containing all values for the name parameter, or null if it is empty.
     */
    public String[] getStrings(String _sName, char _chrTrimType)
    {
        String[] values;
        String sValue;
        int i;

        values = m_request.getParameterValues(_sName);
        if (values == null || values.length <= 0)
            return values;

        for (i = 0; i < values.length; i++)
        {
            sValue = values[i];
            // protect null object
            if (sValue == null)
                continue;
            // trim on user required
            sValue = StrUtil.trim(sValue, _chrTrimType);
            // decode on need
            values[i] = decode(sValue);
        }
        return values;
    }

    /**
     * Gets multiple parameters from request to be required values.
     * <p>
     * When no value exists for given name, an exception will be thrown to notice the error.
     * </p>
     * 
     * @param _sName name string.
     * @param _sDesc description message.
     * @param _bAutoTrim: true for auto trim on value.
     * @return string values matched with name.
     */
    public String[] getRequiredStrings(String _sName, String _sDesc, boolean _bAutoTrim)
    {
        String[] values;

        values = getStrings(_sName, _bAutoTrim);
        if (values == null || values.length == 0)
            throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sDesc);
        return values;
    }

    /**
     * Gets a string of request parameter with a assignable trim operation.
     * 
     * @param _sName name string.
     * @param _bAutoTrim true to set auto trimming.
     * @return String value of named parameter, or null when it is not existing.
     */
    public String getString(String _sName, boolean _bAutoTrim)
    {
        String sValue;

        sValue = m_request.getParameter(_sName);
        if (sValue != null && _bAutoTrim)
            sValue = sValue.trim();
        return decode(sValue);
    }

    /**
     * Gets a required string parameter from request.
     * <p>
     * When no value or an empty value exists for given name, an exception will be thrown to notice the error.
     * </p>
     * 
     * @param _sName name string.
     * @param _bAutoTrim true to set auto trimming.
     * @param _sDesc description message for exception essage.
     * 
     * @return string value matched with name.
     */
    public String getRequiredString(String _sName, boolean _bAutoTrim, String _sDesc)
    {
        String sValue;

        sValue = getString(_sName, _bAutoTrim);
        if (sValue == null || sValue.length() == 0)
            throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sDesc);
        return sValue;
    }

    /**
     * Gets a boolean value from a request parameter.
     * <p>
     * a kind of basic request parameters. Get boolean, int, double, etc in the request with specified value format.
     * </p>
     * 
     * @param _sName name string
     * @return true if the parameter value equals "true", false otherwise or when it is missing
     */
    public boolean getBoolean(String _sName)
    {
        return getBoolean(_sName, "true", false);
    }

    /**
     * Gets a boolean value from a request parameter.
     * 
     * @param _sName name string
     * @param _sTrueValue value that means true.
     * @return true if the parameter value equals the true value, false otherwise or when it is missing
     */
    public boolean getBoolean(String _sName, String _sTrueValue)
    {
        return getBoolean(_sName, _sTrueValue, false);
    }

    /**
     * Gets a required boolean value from a request parameter
     * 
     * @param _sName: name string.
     * @param _sTrueValue: true value of boolean convert with.
     * @param _sDesc: description message in error.
     * @return boolean value for matching result.
     */
    public boolean getRequiredBoolean(String _sName, String _sTrueValue, String _sDesc)
    {
        String sValue;

        sValue = getRequiredParameter(_sName, _sDesc);
        return sValue.trim().equals(_sTrueValue);
    }

    /**
     * Gets a boolean value from a request parameter in specified comparing algorithm of value string.
     * 
     * @param _sName name string
     * @param _sTrueValue value that means true.
     * @param _bDefault default value for unexisted name.
     * @return true if the parameter value equals the true value, or the default when it is missing
     */
    public boolean getBoolean(String _sName, String _sTrueValue, boolean _bDefault)
    {
        String sValue;

        sValue = m_request.getParameter(_sName);
        if (sValue == null)
            return _bDefault;
        return sValue.equals(_sTrueValue);
    }

    /**
     * Gets integer value from parameter.
     * 
     * @param _sName: name bind with value.
     * @param _sDesc: description.
     * @param _nDefault: default value.
     * @return integer value of the parameter's value as converted by <code>StrConvertor</code>.
     */
    public int getInt(String _sName, String _sDesc, int _nDefault)
    {
        String sValue;

        sValue = m_request.getParameter(_sName);
        return StrConvertor.strToInt(sValue, _sDesc, _nDefault);
    }

    /**
     * Gets required integer value from parameter.
     * 
     * @param _sName: name bind with value.
     * @param _sDesc: description.
     * @return integer value of the parameter's value as converted by <code>StrConvertor</code>.
     */
    public int getRequiredInt(String _sName, String _sDesc)
    {
        String sValue;

        sValue = m_request.getParameter(_sName);
        return StrConvertor.strToInt(sValue, _sDesc);
    }

    /**
     * Gets a date time from request.
     * 
     * @param _sName the parameter name.
     * @param _sFormat the format for date date time.
     * @return A date object, or null if the parameter is missing.
     */
    public Date getDate(String _sName, String _sFormat)
    {
        String sValue;

        sValue = getParameter(_sName);
        return sValue == null ? null : StrConvertor.strToDate(sValue, _sFormat);
    }

    /**
     * Gets a required date time from request, with desired error message when parameter missing.
     * 
     * @param _sName the parameter name.
     * @param _sFormat the format for date date time.
     * @param _sDesc the error message.
     * @return A date object.
     */
    public Date getRequiredDate(String _sName, String _sFormat, String _sDesc)
    {
        Date date;

        date = getDate(_sName, _sFormat);
        if (date == null)
            throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sDesc);
        return date;
    }

    /**
     * Gets a char from a request parameter.
     * 
     * @param _sName name string
     * @param _default default value for unexisted or blank parameter.
     * @return first char of the trimmed value, or the default
     */
    public char getChar(String _sName, char _default)
    {
        String sValue;

        sValue = m_request.getParameter(_sName);
        if (sValue == null || (sValue = sValue.trim()).length() < 1)
            return _default;
        return sValue.charAt(0);
    }

    /**
     * Gets a char from a request required parameter.
     * 
     * @param _sName name string
     * @param _sDesc description message in error.
     * @return first char of the trimmed value
     */
    public char getRequiredChar(String _sName, String _sDesc)
    {
        String sValue;

        sValue = m_request.getParameter(_sName);
        if (sValue == null || (sValue = sValue.trim()).length() < 1)
            throw new PureRuntimeException(PureException.PARAMETER_REQUIRED, _sDesc);
        return sValue.charAt(0);
    }
}
