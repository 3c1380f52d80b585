/*
 * Describes one storage area selected by a two-character flag: its local root, a default HTTP
 * path, and dated HTTP prefixes loaded from child "http" elements. Those prefixes are kept in a
 * table keyed by each prefix's 'before' time plus an ascending list of the keys, and getHttpConfig
 * walks that list to pick a prefix for a file's date.
 */
package com.raldalin.common.fileserver;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.util.StrUtil;
import com.raldalin.util.xml.IXMLSupporter;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.dom4j.Element;

public class PathConfig implements IXMLSupporter {
	
	/**
	 * FileFactory reads the flag as this many leading characters of a legacy name.
	 */
	public static final int FLAG_LENGTH = 2;
	
	private String 			m_sFlag;	 	// Path Flag
	private String 			m_sDesc;		// Description
	private String			m_sLocalPath;	// Local Path
	private String			m_sHttpPath; 	// HTTP Path
	/**
	 * Keyed by HttpConfig.getTime(); sortedHttpConfigKeys holds the same keys in ascending order.
	 */
	private Hashtable<Long,HttpConfig> httpConfigs = new Hashtable<Long,HttpConfig>();
	private Vector<Long> sortedHttpConfigKeys = new Vector<Long>();
	
	public PathConfig() {}
	
	public String getFlag() {
		return m_sFlag;
	}
	
	public void setFlag(String _sFlag) {
		m_sFlag = _sFlag;
	}
	
	public String getDesc() {
		return m_sDesc;
	}
	
	public void setDesc(String _sDesc) {
		m_sDesc = _sDesc;
	}
	
	public String getLocalPath() {
		return m_sLocalPath;		
	}
	
	public void setLocalPath(String _sLocalPath) {
		m_sLocalPath = StrUtil.setStrEndWith(_sLocalPath, File.separatorChar);		
	}	
	
	public String getHttpPath() {
		return m_sHttpPath;
	}
	
	public void setHttpPath(String _sHttpPath) {
		m_sHttpPath = _sHttpPath;
	}
	
	public String toString() {
		StringBuffer sbuff = new StringBuffer();
		
		try {
			sbuff.append("flag=").append(this.m_sFlag);
			sbuff.append(" desc=").append(this.m_sDesc);	
			sbuff.append(" local=").append(this.m_sLocalPath);	
			if(this.m_sHttpPath!=null) {
				sbuff.append(" http=").append(this.m_sHttpPath);
			}
			
			return sbuff.toString();	
		} finally {
			sbuff.setLength(0);
		}
	}

	/**
	 * Writes only the flag, desc, local and http-default attributes; the dated http entries are
	 * not written.
	 */
	public void toXMLElement(Element _element) throws PureException {
		_element.addAttribute("flag", this.m_sFlag);
		_element.addAttribute("desc", this.m_sDesc);
		_element.addAttribute("local", this.m_sLocalPath);
		if (m_sHttpPath != null) {
			_element.addAttribute("http-default", this.m_sHttpPath);
		}
	}

	@SuppressWarnings("unchecked")
	public void fromXML(Element element) throws PureException {
		this.setFlag(element.attributeValue("flag"));
		this.setDesc(element.attributeValue("desc"));
		this.setLocalPath(element.attributeValue("local"));
		this.setHttpPath(element.attributeValue("http-default"));
		List<Element> https = element.elements("http");
		for(Element httpElement : https){
			HttpConfig hc = new HttpConfig();
			hc.fromXML(httpElement);
			this.httpConfigs.put(hc.getTime(), hc);
		}
		this.sortedHttpConfigKeys = new Vector<Long>(this.httpConfigs.keySet());
		Collections.sort(this.sortedHttpConfigKeys);
	}
	
	
	/**
	 * Returns the first entry whose 'before' time is strictly greater than time. With keys 100 and
	 * 200, a time of 50 gives 100, 100 gives 200, and 250 gives null, which makes FileFactory fall
	 * back to http-default.
	 */
	public HttpConfig getHttpConfig(Long time){
		if(this.sortedHttpConfigKeys.size() > 0){
			Enumeration<Long> e = this.sortedHttpConfigKeys.elements();
			Long beforeTime;
			while(e.hasMoreElements()){
				beforeTime = e.nextElement();
				if(time < beforeTime)
					return this.httpConfigs.get(beforeTime);
			}
			return null;
		}else
			return null;
	}

}
