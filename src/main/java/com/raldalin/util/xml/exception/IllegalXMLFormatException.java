/*
 * Signals malformed XML as a PureException; every constructor passes the same error code and
 * differs only in message and cause.
 */
package com.raldalin.util.xml.exception;

import com.raldalin.common.exception.PureException;

public class IllegalXMLFormatException extends PureException{
	public static int DEFAULT_ERROR_CDDE = 10001;
	
	public IllegalXMLFormatException(){
		super(DEFAULT_ERROR_CDDE);
	}
	
	public IllegalXMLFormatException(String _sMessage){
		super(DEFAULT_ERROR_CDDE, _sMessage);
	}
	
	public IllegalXMLFormatException(Throwable _cause){
		// When only a cause is given, the fixed message "unset" is passed.
		super(DEFAULT_ERROR_CDDE ,"unset" ,_cause);
	}
	
	public IllegalXMLFormatException(String _sMessage,Throwable _cause){
		super(DEFAULT_ERROR_CDDE, _sMessage, _cause);
	}
}
