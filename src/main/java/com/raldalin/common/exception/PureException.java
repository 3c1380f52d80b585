/*
 * Defines a runtime exception carrying an integer error code and renders it as "[ERR-code] text:
 * message", where the text is looked up by code in PureExceptionMsgHelper. getMessage adds the
 * immediate cause, and both printStackTrace overloads print a chain with one line per cause,
 * ending in the deepest cause's full trace. The static getStackTrace helper is reused by ErrorBean
 * and PureRuntimeException. Because formatting consults the message table, the first formatted
 * exception triggers loading it, and a failed load surfaces as a RuntimeException from these
 * methods.
 */
package com.raldalin.common.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局例外类。
 *
 */
public class PureException extends RuntimeException
{
	/**
	 * Error codes are plain ints used as keys into the message table; a code with no entry renders
	 * as "unknown".
	 */
	public static final int UNKNOWN					= 0;

	//-- Factory Exceptions 00
	public static final int PUREFACTORY_ERROR		= 40;
	public static final int PUREFACTORY_INIT		= 41;
	
	//-- Bean Exceptions 10
	public static final int CLASS_NOTFOUND			= 100;
	public static final int PROPERTY_NOTFOUND		= 102;
	public static final int PROPERTY_VALUE_REQUIRED = 103;
	public static final int NEW_INSTANCE_ERROR		= 105;
	public static final int BEAN_NOTFOUND			= 106;
	
	//-- Pool Exceptions 12
	public static final int CACHE_EXCEPTION			= 120;
	public static final int POOL_CONFIG_INVALID		= 121;
	public static final int POOL_CREATE_OBJ			= 122;
	public static final int POOL_CLOSE_OBJ			= 123;
	public static final int POOL_STARTUP			= 124;

	//-- Service Exceptions 14
	public static final int SERVICE_NOTRUNNING		= 141;
	public static final int SERVICE_STARTUP			= 142;
	public static final int SERVICE_SHUTDOWN		= 143;
	
	//-- Parametes Exceptions 20
	public static final int INVALID_REQUEST			= 200;
	public static final int PARAMETER_REQUIRED		= 201;
	public static final int TYPE_MISMATCHED			= 202;
	public static final int INVALID_FORMAT			= 203;
	public static final int INVALID_VALUE			= 204;
	public static final int SETTING_MISSING		    = 205;

	//-- System Exceptions 30
	public static final int SYSTEM_PROPERTY_NOTFOUND= 301;
	
	//-- FileSystem Exceptions 40
	public static final int FILE_NOTFOUND			= 400;
	public static final int FILE_READ_FAILED		= 401;
	public static final int FILE_WRITE_FAILED		= 402;
	public static final int PATH_NOTFOUND			= 403;
	public static final int PATH_CREATE				= 404;
	public static final int FILE_COPY				= 407;
	public static final int FILE_MOVE				= 408;
	public static final int FILE_DELETE				= 409;
	public static final int FS_FIlESERVER			= 410;
	public static final int FS_LOAD_PATHCONFIG		= 411;
	public static final int FS_PATHCONFIG_NOTFOUND	= 412;
	public static final int FS_PATHTYPE_UNKNOWN		= 413;
	public static final int FS_MAKE_FILENAME		= 414;
	public static final int FS_INVALID_FILENAME		= 415;
	
	public static final int ZIP						= 421;
	public static final int UNZIP					= 422;

	//-- Xml Exceptions 50
	public static final int XML_IMPORT				= 513;
	public static final int XML_EXPORT				= 514;

	//-- Database Exceptions 60
	public static final int DATABASE_ACCESS			= 600;
	
	//-- HttpServlet Exceptions 70
	public static final int HTTPREQUEST_PARAMETER_READ = 705;
	public static final int HTTP_CONTENT_TYPES_LOAD	= 706;

	//-- Security Exceptions 80
	public static final int PASSWORD_ENCRYPT		= 801;
	public static final int PASSWORD_VALIDATE		= 802;
	public static final int ILLEGAL_ACTION_FORWARD  = 803;
	public static final int PINYIN_CONVERSION		= 811;

	//-- Graph Exceptions 90
	public static final int GRAPH_OPERATION			= 900;
	public static final int GRAPH_READ_IMAGE		= 901;
	public static final int GRAPH_WRITE_IMAGE		= 902;
	public static final int GRAPH_ZOOM_IMAGE		= 903;
	public static final int GRAPH_CROP_IMAGE		= 904;

	//-- HTML Exceptions 92
	public static final int HTML					= 920;

	protected int m_nErrNo = UNKNOWN;

	public PureException(int _nErrNo)
	{
		m_nErrNo = _nErrNo;
	}
	
	public PureException(int _nErrNo, String _sMsg)
	{
		super(_sMsg);
		m_nErrNo = _nErrNo;
	}
	public PureException(int _nErrNo, String _sMsg, Throwable _cause)
	{
		super(_sMsg, _cause);
		m_nErrNo = _nErrNo;
	}

    /**
     * Prints the trace into an in-memory writer and returns it as text; if printing fails, the
     * throwable's plain message is returned instead.
     */
    public static String getStackTrace(Throwable _ex) {
        StringWriter strWriter = null;
        PrintWriter prtWriter = null;
        try	{
	        strWriter = new StringWriter();
        	prtWriter = new PrintWriter(strWriter);
        	_ex.printStackTrace(prtWriter);
        	prtWriter.flush();
        	return strWriter.toString();
        } catch (Exception ex) {
        	return _ex.getMessage();
        } finally {
	        if (strWriter != null) try { strWriter.close(); } catch (Exception e) {};
	        if (prtWriter != null) try { prtWriter.close(); } catch (Exception e) {};
        }
    }
    
    public int getErrNo()
    {
    	return m_nErrNo;
    }
    
    /**
     * Returns the raw constructor message via Throwable; toString must use this rather than
     * getMessage, which calls toString and would recurse without end.
     */
    public String getMyMessage()
    {
    	return super.getMessage();
    }
    
    public String getMessage()
    {
    	String sMessage = toString();
    	Throwable cause = getCause();
    	// Only the immediate cause is appended, e.g. code 600 with message "insert failed" caused
    	// by an SQLException yields "[ERR-600] text: insert failed", then a line of "<-- " plus
    	// the SQLException's toString.
    	if(cause != null) sMessage = new StringBuilder(sMessage).append("\r\n<-- ").append(cause.toString()).toString();
    	return sMessage;
    }

    public String toString() {
    	// With the single-argument constructor the raw message is null, so the text ends in ":
    	// null".
    	return new StringBuilder("[ERR-").append(m_nErrNo).append("] ").append(PureExceptionMsgHelper.getMessage(m_nErrNo)).append(": ").append(getMyMessage()).toString();
    }

    public String getStackTraceText() {
        return PureException.getStackTrace(this);
    }

    public void printStackTrace(PrintStream _ps) {
    	Throwable cause = getCause();
    	if(cause == null) {
    		super.printStackTrace(_ps);
    		return;
    	}
    	
    	// Locking the stream keeps the chain's lines together when other threads write to it under
    	// the same lock.
    	synchronized (_ps) {
	    	_ps.println(this.toString());
	    	// For A caused by B caused by C this prints A's toString, then "<-- " and B's
	    	// toString, then "<-- " followed on the same line by C's full trace; A's and B's own
	    	// frames are not printed.
	    	while(true) {
	    		_ps.print("<-- ");
	    		if(cause.getCause() == null) break;
	    		_ps.println(cause.toString());
	    		if((cause=cause.getCause()) == null) return;
	    	}
	    	cause.printStackTrace(_ps);
    	}
    }
    
    public void printStackTrace(PrintWriter _pw) {
    	Throwable cause = getCause();
    	if(cause == null) {
    		super.printStackTrace(_pw);
    		return;
    	}

    	// Same chain layout as the PrintStream overload, so getStackTrace and getStackTraceText
    	// produce this form for these exceptions.
    	synchronized (_pw) {
	    	_pw.println(this.toString());
	    	while(true) {
	    		_pw.print("<-- ");
	    		if(cause.getCause() == null) break;
	    		_pw.println(cause.toString());
	    		if((cause=cause.getCause()) == null) return;
	    	}
	    	cause.printStackTrace(_pw);
    	}
    }

}
