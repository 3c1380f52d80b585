package com.raldalin.util.net;

import com.raldalin.common.io.exception.IOTransferException;

import org.apache.commons.httpclient.NameValuePair;

public interface IHttpUtil
{
	/**
	 * 执行HTTP请求，然后返回请求结果字符串
	 * 
	 * @param _strUrl:一个完整的有效URL地址
	 * @param _arrParameters:文本形式的参数表
	 * @param _strEncoding:参数编码
	 * @param _strCharSet:响应内容编码
	 * @return String 实际请求返回的内容
	 * @throws IOTransferException
	 */
	public String getContent(String _strUrl, NameValuePair[] _arrParameters, String _strEncoding, String _strCharSet)
		throws IOTransferException;

	public String getContent(String _strUrl, NameValuePair[] _arrParameters, String _strCharSet)
		throws IOTransferException;
}
