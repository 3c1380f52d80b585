package com.raldalin.util.xml;

import com.raldalin.common.exception.PureException;

import org.dom4j.Element;

/**
 * 	all objects that could be persisted to XML file should implement this interface.
 * 
 */
public interface IXMLSupporter {
	/**
	 *  put the object(also fetches object's all sub objects) information 
	 * into the <code>XMLElement</code> object.
	 *
	 * @param		element : the <code>XMLElement </code> object that hold the object information 
	 * @exception	{@link PureException}
	 */
	public void toXMLElement(Element element) throws PureException;

	/**
	 * restore object(include its sub object) Data from <code>XMLElement</code> object
	 * this interface must have for restore object data.
	 * when implement this method, don't forget call other's fromXML () method 
	 *
	 * @param		element : <code>XMLElement</code> object that hold the object's information.
	 * @exception	{@link PureException}
	 */
	public void fromXML(Element element) throws PureException;
	
}
