/*
 * Parses an XML file path or XML text into its root dom4j element. Any read or parse failure
 * becomes a PureException of kind XML_IMPORT that carries the file name or the XML text itself.
 */
package com.raldalin.util.xml;

import com.raldalin.common.exception.PureException;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads XML files and strings into dom4j elements and attribute values.
 */
public class XMLUtil {
	private XMLUtil() {}

	public static Element fileToElement(String _sFileName) throws PureException {
		try {
			Document document = new SAXReader().read(new File(_sFileName));
			return document.getRootElement();
		} catch (Exception ex) {
			throw new PureException(PureException.XML_IMPORT, _sFileName, ex);
		}
	}

	public static Element strToElement(String _sXML) throws PureException {
		try {
			return DocumentHelper.parseText(_sXML).getRootElement();
		} catch (Exception ex) {
			throw new PureException(PureException.XML_IMPORT, _sXML, ex);
		}
	}

	/**
	 * Returns _bDefault when the attribute is absent.
	 */
	public static boolean getAttributeValueAsBool(Element _element, String _sName, boolean _bDefault) {
		String sValue = _element.attributeValue(_sName);
		// Boolean.valueOf is true only for "true" in any letter case, so a present value such as
		// "yes" or "1" reads as false, not as the default.
		return sValue == null ? _bDefault : Boolean.valueOf(sValue.trim()).booleanValue();
	}
}
