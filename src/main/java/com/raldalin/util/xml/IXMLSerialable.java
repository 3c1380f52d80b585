package com.raldalin.util.xml;

import com.raldalin.common.exception.PureException;

/**
 *	all XML object in the net-platform must implements the interface
 * 
 * XML use between the client and server transmitted data,keep in the database and the local configuration file,
 * the object to implement the interface must have default constructor that is no argument
 * in general, the main use of the method will be derived from the <code> XMLAdapter </code>
 */
public interface IXMLSerialable extends IXMLSupporter {
	/**
	 * put the XML object information fetched into the buffer into the <code> XML </code>
	 *
	 * @return XML in the form of a string  nothing return content for " "
	 */
	public String toXMLString() throws PureException;

	/**
	 * from the <code> XML </code> buffer to resume to the <code> XML </code> object
	 * interface must have, in order to operate XML data to resume the information itself
	 *
	 * @param	buffer - buffer the XML content 
	 */
	public void fromXMLString(String buffer) throws PureException;
	
}
