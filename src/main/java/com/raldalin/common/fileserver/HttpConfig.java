/*
 * Holds one dated HTTP prefix for a path configuration, read from and written to the prefix,
 * before and format attributes of an XML element; PathConfig sorts these by their parsed 'before'
 * time.
 */
package com.raldalin.common.fileserver;

import com.raldalin.common.util.TimeUtil;
import com.raldalin.util.xml.IXMLSupporter;

import java.util.Date;

import org.dom4j.Element;

public class HttpConfig implements IXMLSupporter {
	private String prefix;			//http path
	private String before;			//upper date limit, parsed with format
	private String format;			//date pattern of before, e.g. "yyyy-MM-dd"
	
	public void fromXML(Element element) {
		this.prefix = element.attributeValue("prefix");
		this.before = element.attributeValue("before");
		this.format = element.attributeValue("format");
	}

	public void toXMLElement(Element element) {
		element.addAttribute("prefix", this.prefix);
		element.addAttribute("before", this.before);
		element.addAttribute("format", this.format);
	}
	
	/**
	 * Parses 'before' with 'format' and returns epoch milliseconds. PathConfig uses the result as
	 * both key and sort order, and the bound is exclusive.
	 */
	public Long getTime(){
		Date date = TimeUtil.parse(this.before, this.format);
		return date.getTime();
	}
	
	public String getPrefix(){
		return this.prefix;
	}
	
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}
	
	public String getBefore(){
		return this.before;
	}
	
	public void setBefore(String before){
		this.before = before;
	}
	
	public String getFormat(){
		return this.format;
	}
	
	public void setFormat(String format){
		this.format = format;
	}
}
