/*
 * A second runtime exception with the same error-code formatting and cause-chain printing as
 * PureException, reusing its code constants, the shared message table and its getStackTrace
 * helper. It does not extend PureException, so a handler catching one type misses the other.
 */
package com.raldalin.common.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 系统RuntimeException。
 *
 */
public class PureRuntimeException extends RuntimeException
{
	/**
	 * Starts as PureException.UNKNOWN, and each constructor replaces it with the given code.
	 */
	protected int m_nErrNo = PureException.UNKNOWN;
	
	//------------------------------------------------------------------------------
	/** 创建例外。*/

	public PureRuntimeException(int _nErrNo)
	{
		m_nErrNo = _nErrNo;
	}

	//------------------------------------------------------------------------------
	/** 创建例外。*/
	
	public PureRuntimeException(int _nErrNo, String _sMsg)
	{
		super(_sMsg);
		m_nErrNo = _nErrNo;
	}
	
	//------------------------------------------------------------------------------
	/** 创建例外，并包装原因例外。*/
    
    public PureRuntimeException(int _nErrNo, String _sMsg, Throwable _cause)
	{
		super(_sMsg, _cause);
		m_nErrNo = _nErrNo;
	}

	//------------------------------------------------------------------------------
	/** 获取错误编号。*/
    
    public int getErrNo()
    {
    	return m_nErrNo;
    }
    
	//------------------------------------------------------------------------------
	/** 获取常规描述。*/
    
    public String getMyMessage()
    {
    	// Must stay Throwable's plain message: toString calls this, and the overridden getMessage
    	// calls toString, so using getMessage here would recurse.
    	return super.getMessage();
    }
    
	//------------------------------------------------------------------------------
	/** 获取完整的信息。
	 *  <br>主要是将原来的例外信息包括进来。
	 * */
    
    public String getMessage()
    {
    	String sMessage = toString();
    	Throwable cause = getCause();
    	// Only the immediate cause's toString is appended after a line break and "<-- "; deeper
    	// causes appear only in printStackTrace.
    	if(cause != null) sMessage = new StringBuilder(sMessage).append("\r\n<-- ").append(cause.toString()).toString();
    	return sMessage;
    }

	//------------------------------------------------------------------------------
	/** 获取完整的例外信息文本。
	 *  <br>示例：[ERR-100] Class not found.
	 * */

    public String toString() {
    	// The middle text comes from the message table, "unknown" when the code has no entry; with
    	// no constructor message the tail reads "null".
    	return new StringBuilder("[ERR-").append(m_nErrNo).append("] ").append(PureExceptionMsgHelper.getMessage(m_nErrNo)).append(": ").append(getMyMessage()).toString();
    }

	//------------------------------------------------------------------------------
	/** 获取完整的例外堆栈信息文本。
	 *  <br>示例：toString +
	 * 	       java.lang.ClassNotFoundException
	 *  + <br>　at java.net.URLClassLoader$1.run(Unknown Source)
	 */
    
    public String getStackTraceText() {
        // PureException's helper calls the overridden printStackTrace(PrintWriter) below, so the
        // text has the chained layout rather than the standard one.
        return PureException.getStackTrace(this);
    }

	//------------------------------------------------------------------------------
	/** 打印例外堆栈信息。*/

    public void printStackTrace(PrintStream _ps) {
    	Throwable cause = getCause();
    	if(cause == null) {
    		super.printStackTrace(_ps);
    		return;
    	}
    	
    	synchronized (_ps) {
	    	_ps.println(this.toString());
	    	// Each cause that has a further cause gets one "<-- " line with its toString; the last
	    	// cause is printed in full after a final "<-- ", and this exception's own frames are
	    	// left out.
	    	while(true) {
	    		_ps.print("<-- ");
	    		if(cause.getCause() == null) break;
	    		_ps.println(cause.toString());
	    		if((cause=cause.getCause()) == null) return;
	    	}
	    	cause.printStackTrace(_ps);
    	}
    }

	//------------------------------------------------------------------------------
	/** 打印例外堆栈信息。*/
    
    public void printStackTrace(PrintWriter _pw) {
    	Throwable cause = getCause();
    	if(cause == null) {
    		super.printStackTrace(_pw);
    		return;
    	}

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

	//------------------------------------------------------------------------------
}
