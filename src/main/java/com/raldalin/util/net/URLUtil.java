package com.raldalin.util.net;

import com.raldalin.common.util.PureSystem;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * <p>
 * <td>URL utility class for encoding and decoding procedures with specified charset<td>
 * <p> 
 */

public class URLUtil
{
    /**
     * The default encoding of web server
     */
    public static String
    WEB_ENCODING;

    /**
     * The default encoding of the local machine
     */
    public static String
    LOCAL_ENCODING;
    
    static
    {
        LOCAL_ENCODING = PureSystem.getFileEncoding();
        WEB_ENCODING = PureSystem.getHtmlCharset();    
    }

    private URLUtil()
    {
        super();
    }

    /**
     * Encoding a common string into URL format according to the local machine encoding
     * 
     * @param _string
     * @return URL encoded string
     */
    public final static String localEncode(String _string)
    {
        return encode(_string, LOCAL_ENCODING);
    }

    /**
     * Encoding a common string into URL format according to the web server encoding
     * 
     * @param _string
     * @return URL encoded string
     */
    public final static String webEncode(String _string)
    {
        return encode(_string, WEB_ENCODING);
    }

    /**
     * Encoding a common string into URL format according to the specified encoding for multiple language requirement
     * 
     * @param _string
     * @param _sEncoding
     * @return URL encoded string
     */
    public final static String encode(String _string, String _sEncoding)
    {
        try
        {
            return URLEncoder.encode(_string, _sEncoding);
        }
        catch (Exception ex)
        {
            throw new RuntimeException("failed to encode string into URL format using encoding " + _sEncoding, ex);
        }
    }

    /**
     * Decoding url string according local encoding
     * 
     * @param _url
     * @return decoded string
     */
    public final static String localDecode(String _url)
    {
        return decode(_url, LOCAL_ENCODING);
    }

    /**
     * Decoding url string according web server encoding
     * 
     * @param _url
     * @return decoded string
     */
    public final static String webDecode(String _url)
    {
        return decode(_url, WEB_ENCODING);
    }

    /**
     * Decoding url string according the specified encoding for multiple language requirement
     * 
     * @param _url
     * @param _sEncoding
     * @return decoded string
     */
    public final static String decode(String _url, String _sEncoding)
    {
        try
        {
            return URLDecoder.decode(_url, _sEncoding);
        }
        catch (Exception ex)
        {
            throw new RuntimeException("failed to decode url string using encoding " + _sEncoding, ex);
        }
    }
}
