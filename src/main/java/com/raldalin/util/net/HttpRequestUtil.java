/*
 * Resolves the client's IPv4 address from a servlet request. It first looks in the x-forwarded-for
 * header, preferring the first well-formed address outside the 10., 192.168. and 172.16–31 ranges.
 * It then tries the other proxy headers in order and finally falls back to the socket peer
 * address.
 */
package com.raldalin.util.net;

import javax.servlet.http.HttpServletRequest;

/**
 * <td>获取请求端的真实IP地址<td>
 * 
 */

public class HttpRequestUtil {

    private HttpRequestUtil() {
    }

    /**
     * 获取请求主机IP地址,如果通过代理进来，则透过防火墙获取真实IP地址;
     *
     * @param _request
     * @return 请求端IP地址
     * 
     */
    public static String getRemoteAddress(HttpServletRequest _request)
    {
        String[] arrIp, HEADERS;
        String sIp;
        int i;

        sIp = _request.getHeader("x-forwarded-for");
        if (sIp != null)
        {
            sIp = sIp.trim();
            // A first dot at index 0 or a missing dot, including IPv6 values, skips straight to
            // the other headers.
            if (sIp.length() > 0 && sIp.indexOf('.') > 0) // skip invalid style
            {
                if (sIp.indexOf(',') >= 0) // multiple string
                {
                    // 去掉所有空白和单引号
                    sIp = sIp.replaceAll("[\\s']+", "");
                    
                    arrIp = sIp.split("[,;]");
                    // sIp starts as null so that, after the loop, it holds the last well-formed
                    // entry when every entry is private.
                    for (i = 0, sIp = null; i < arrIp.length; i++)
                    {
                        if (!isIPAddress(arrIp[i]))
                        {
                            continue;
                        }
                    	
                        sIp = arrIp[i];
                        
                        // Intranet IP
                        if (!sIp.startsWith("10.") && !sIp.startsWith("192.168.") && !sIp.matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*"))
                        {
                            // not intranet IP
                            return sIp;
                        }
                    }
                    
                    if (sIp != null)
                        return sIp; // use the subnet IP in list
                }
                else
                {
                    // 判定IP地址合法性
                    if (isIPAddress(sIp))
                        return sIp;
                }
            }
        }
        
        // 通过x-forwarded-for判断真实IP地址不成功，则从其他代理请求头中获取IP；
        HEADERS = new String[]{ "Proxy-Client-IP", "WL-Proxy-Client-IP", "remote-addr" };
        for (i = 0; i < HEADERS.length; i++)
        {
            sIp = _request.getHeader(HEADERS[i]);
            if (sIp == null)
                continue;
            
            sIp = sIp.trim();
            if (sIp.length() >= 7 && isIPAddress(sIp))
                return sIp;
        }

        return _request.getRemoteAddr();
    }

    /**
     * 判断字符串是否是IP地址
     * 
     * @param _sIp
     * @return 是IP地址时返回true
     */
    public static boolean isIPAddress(String _sIp)
    {
    	if (_sIp != null && _sIp.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}"))
    		return true;
    	else
    	    return false;
    }
}
