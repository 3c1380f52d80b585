package com.raldalin.common.util;

import com.raldalin.common.html.HtmlUtil;

import java.math.BigDecimal;
import java.text.CharacterIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 公用的字符串处理方法
 */
public class StrUtil extends StringUtils
{
   public static final String EMPTY_STRING = "";
   public static final char SINGLE_QUOTE = '\'';
	
	/**
	 * Holds only static helpers; methods inherited from StringUtils, such as replace used in
	 * formatNotHtml, are also reachable through this class.
	 */
	private StrUtil()
	{}

	
	/**
	 * Appends _chrEnd unless the string already ends with it, so "a" gives "a/" and "a/" stays
	 * "a/" for '/'; null stays null and "" becomes the single char.
	 */
	public static String setStrEndWith (String _string, char _chrEnd)
	{
		if (_string == null)
			return null;

		if (_string.length() == 0 || _string.charAt (_string.length() - 1) != _chrEnd)
		{
			return new StringBuilder(_string).append(_chrEnd).toString();
		}

		return _string;
	}

   /**
    * 当输入为空时，返回给定的另一个非null字符串sNullValue
    * @param _string 源串
    * @param _sNullValue 空值
    * @return 当_string为空时返回_sNullValue,否则返回_string
    */
   public static String display (String _string, String _sNullValue)
	{
		return _string == null ? _sNullValue : _string;
	}	
	
   /**
    * 简单截断字符串,并加上指定字符串
    * @param _string 要截断的字符串
    * @param _maxLength 最大长度
    * @param _sExt 截断后添加的后缀
    * @return 截断后的字符串
    */
	public static String simplyTruncate (String _string, int _maxLength, String _sExt)
	{
		// The result can be longer than _maxLength by the length of _sExt; a string no longer than
		// _maxLength comes back unchanged.
		if (_string != null && _string.length() > _maxLength)
		{
			return _string.substring (0, _maxLength) + _sExt;
		}
		
		return _string;
	}
	
   /**
    * 用指定字符将字符串填充到指定长度
    * @param _string 字符串
    * @param _length 长度
    * @param _chrFill 填充字符
    * @param _bFillOnLeft 是否在左边填充
    * @return 填充后的字符串，长度不小于_length时返回原字符串
    */
	public static String expand (String _string, int _length, char _chrFill, boolean _bFillOnLeft)
	{
		// _string must not be null. For example, expand("7", 3, '0', true) gives "007".
		final int nLen = _string.length();
		
		if (_length <= nLen)
		   return _string;
		
		String sRet = _string;
		
		for (int i = 0; i < _length - nLen; i ++)
		{
		   sRet = _bFillOnLeft ? _chrFill + sRet : sRet + _chrFill;
		}
		
		return sRet;
	}
	
   /**
    * 验证是否是合法的数字列表，数字间按 _delim分隔
    * @param _sNumList 数字列表字符串串
    * @param _delim 值分隔符
    * @return 如果字符串是合法的
    */
   public static final boolean isValidNumList (String _sNumList, char _delim)
   {
      if (_sNumList == null)
         return false;
      
      // Trimming first lets surrounding blanks pass, but any inner blank, sign or decimal point
      // fails; ",1,,2" passes because only the character set is checked.
      char[] charArray = _sNumList.trim().toCharArray();
      
      if (charArray.length == 0)
         return false;
      
      for (int nIndex = 0; nIndex < charArray.length; nIndex ++)
      {
         final char aChar = charArray[nIndex];
         
         if (aChar < '0' || aChar > '9')
         {
            if (aChar != _delim)
               return false;
         }
      }
      
      return true;
   }
   
   /**
    * 验证是否是合法的数字列表，数字间默认按逗号分隔
    * @param _sNumList 整数列表
    * @return 是否是合法列表
    */
   public static final boolean isValidNumList (String _sNumList)
   {
      return isValidNumList (_sNumList, ',');
   }
	
   /**
    * 查找字符串中的字符出现的次数
    * @param _string 字符串
    * @param _char 字符
    * @return 字符出现的次数
    */
   public static final int count (String _string, char _char)
   {
      if (_string == null)
         return 0;
      
      char[] array = _string.toCharArray();
      
      int nCount = 0;
      
      for (int i = (array.length) - 1; i >= 0 ; i--)
      {
         if (array[i] == _char)
            nCount ++;
      }
      
      return nCount;
   }

   /**
    * 得到字符串中给定字符（非单引号）出现的次数,但不包括在单引号内的部分
    * @param _string 字符串
    * @param _char 字符
    * @return 单引号外该字符出现的次数
    */
   public static int countUnquoted (String _string, char _char)
   {
      if (_string == null)
         return 0;
      
      // The quote cannot be counted because every quote toggles the quoted state instead.
      if (SINGLE_QUOTE == _char)
         throw new RuntimeException ("character to find could not be '");
      
      char[] array = _string.toCharArray();
      
      final int nLength = array.length;
      int count = 0;
      
      boolean inQuote = false;
      
      for (int index = 0; index < nLength; index++)
      {
         final char aChar = array[index];
         
         if (inQuote)
         {
            // A quote right after a backslash does not close the quoted part. Reading index - 1 is
            // in range because inQuote only becomes true after a quote at an earlier index.
            // Example: a,'b\',c',d counting ',' gives 2.
            if (aChar == SINGLE_QUOTE && array[index - 1] != '\\')
            {
               inQuote = false;
            }
            else
            {
               continue;
            }
         }
         else
         {
            if (aChar == SINGLE_QUOTE)
            {
               inQuote = true;
            }
            else
            {
               if (aChar == _char)
                  count++;
            }
         }
      }
      
      return count;
   }

   /**
    * 去掉字符串两边的空格,回车,换行,TAB等字符
    * @param _string 字符串
    * @param _chrTrimType 类型：B ->两边, L ->left, R ->right
    * @return 去掉空格后的字符串
    */
   public static String trim (String _string, char _chrTrimType)
   {
      // Only 'L', 'R' and 'B' in upper case act; any other type returns the input unchanged, null
      // included. The three trimming cases need a non-null string.
      switch (_chrTrimType)
      {
         case 'L':
         {
            return trimLeft (_string);
         }
         
         case 'R':
         {
            return trimRight (_string);
         }
         
         case 'B':
         {
            return _string.trim ();
         }
         
         default:
         {
            return _string;
         }
      }
   }


   /**
    * Trim the blank chars(chars <= 32)=> (' ', '\t', '\n', '\r' ..) on the left side of
    * the specified string.
    *
    * @param _string string to be trim
    *
    * @return trimmed string
    */
   public static String trimLeft (String _string)
   {
      char[] value = _string.toCharArray ();
      final int nLength = value.length;

      int nOffset = 0;
      
      // Every char up to ' ' counts as blank, control chars included; the same instance is
      // returned when nothing is removed.
      while ((nOffset < nLength) && (value[nOffset] <= ' '))
      {
         nOffset ++;
      }

      return (nOffset == 0 ? _string : new String (value, nOffset, nLength - nOffset));
   }
   
   /** 
    * Trim the blank chars(chars <= 32) => (' ', '\t', '\n', '\r' ..) on the right side of
    * the specified string.
    *
    * @param _string string to be trim
    *
    * @return trimmed string
    */
   public static String trimRight (String _string)
   {
      char[] value = _string.toCharArray ();
      final int nLength = value.length;

      int nLast = nLength - 1;
      
      // nLast >= 0 stops the scan on an all-blank string, which then yields "".
      while ((nLast < nLength) && (nLast >= 0) && (value[nLast] <= ' '))
      {
         nLast --;
      }

      return (nLast == nLength - 1 ? _string : new String (value, 0, nLast + 1));
   }
   
   /**
    * 去掉字符串中的指定字符
    * @param _string 字符串
    * @param _chrSpace 要去掉的字符
    * @return 去掉该字符后的字符串
    */
   public static final String trimWhiteChar (String _string, char _chrSpace)
   {
      if (_string == null)
         return null;
      
      char[] array = _string.toCharArray();
      // The array is sized exactly from count, so the loop fills every slot.
      char[] newArray = new char [_string.length() - count (_string, _chrSpace)];
      
      int j = 0;
      
      for (int i = 0; i < array.length; i ++)
      {
         if (array[i] != _chrSpace)
            newArray[j++] = array[i];
      }
      
      return new String (newArray);
   }
	
   /**
    * 去掉字符串中的空格
    * @param _string 字符串
    * @return 去掉空格后的字符串
    */
   public static final String trimSpaceChar (String _string)
   {
      return trimWhiteChar (_string, ' ');
   }
   
	/**
	 * 按指定分隔符分解串，不返回分隔符
	 * @param _str 源串
	 * @param _delim 分隔符
	 * @return 分解后的字符串数组
	 */
	public static String[] split (String _str, String _delim)
	{
	   return split (_str, _delim, false);
	}
	
	/**
	 * 按指定分隔符分解串(StringTokenizer)
	 * _delim中的每个字符都作为分隔符，相邻分隔符之间的空串被跳过
	 * @param _str 源串
	 * @param _delim 分隔符
	 * @param _returnDelim 是否把分隔符也作为元素返回
	 * @return 分解后的字符串数组
	 */
	public static String[] split (String _str, String _delim, boolean _returnDelim)
	{
		// Each char of _delim is a separator, and empty pieces between adjacent separators are
		// dropped: split("a,,b", ",") gives {"a", "b"}. With _returnDelim each delimiter char
		// becomes its own element.
		StringTokenizer tokens = new StringTokenizer (_str, _delim, _returnDelim);
		String[] result = new String [tokens.countTokens()];
		
		int i = 0;
		while (tokens.hasMoreTokens())
		{
			result[i++] = tokens.nextToken();
		}
		
		return result;
	}
	
	/**
    * Parse the string into subString array,<br>
    * where _delim wille be used to parsed the string.<br>
    * 两个连续的分隔符表示一个普通的分隔符字符，空串被跳过<br>
	 * @param _str 源串
    * @param _delim 分隔字符
    * @return 分解后的字符串数组,null if _str is null
    */
	public static String[] splitWithEscape (String _str, char _delim)
	{
		// A doubled delimiter stands for one literal delimiter: "a,,b,c" with ',' gives {"a,b",
		// "c"}, and ",a," gives {"a"}. Null gives null, "" gives an empty array.
		if (_str == null)
			return null;
		
		char[] chars = _str.toCharArray ();
		final int nLength = chars.length;
		String[] results = new String [0];
		
		if (nLength == 0)
		   return results;
		
      StringBuffer sbuff = new StringBuffer(chars.length);

      int nPos = 0;
      
      try
      {
   		while (nPos < nLength)
   		{
   			final char aChar = chars[nPos];
   			
   			if (aChar == _delim)
   			{
   				if (nPos < nLength - 1 && chars[nPos + 1] == _delim)
   				{
   					sbuff.append(aChar);
   					// Skips the second char of the pair; together with the increment below, the
   					// scan moves past both.
   					nPos++;
   				}
   				else
   				{
   					// Empty pieces are never added, so leading, trailing or lone separators
   					// produce no empty elements.
   					if (sbuff.length() > 0)
   					{
   						results = (String[])ArrayUtil.append(results, sbuff.toString());
   						//>>empty past buff
   						sbuff.setLength(0);
   					}
   				}
   			}
   			else
   			{
   				sbuff.append(aChar);
   			}
   
   			nPos++;
   		}
   		
   		if (sbuff.length() > 0)
   		{
   			results = (String[])ArrayUtil.append(results, sbuff.toString());
   		}
   		
   		return results;
      }
      finally
      {
         // Clearing the buffer after toString leaves the returned String unchanged; the same
         // pattern recurs in the methods below.
         sbuff.setLength (0);
      }
	}
	
	/**
	 * 当strSrc中存在子串strOld时，strSrc用strNew替换
	 * @param _strSrc 源串
	 * @param _strOld 原字串
	 * @param _strNew 替换后的字符串
	 * @return 用替换串替换过的字符串
	 */
	public static String replaceStr (String _strSrc, String _strOld, String _strNew)
	{
		// Replaces non-overlapping matches from left to right: replaceStr("aaa", "aa", "b") gives
		// "ba". _strOld and _strNew must not be null when _strSrc is non-empty; an empty _strOld
		// leaves the source unchanged.
		if (_strSrc == null)
			return null;
		
		char[] srcBuff = _strSrc.toCharArray();
		final int nSrcLen = srcBuff.length;
		
		if (nSrcLen == 0) return EMPTY_STRING;
		
		char[] oldStrBuff = _strOld.toCharArray ();
		final int nOldStrLen = oldStrBuff.length;
		
		if (nOldStrLen == 0 || nOldStrLen > nSrcLen) return _strSrc;
		
		// The capacity is only an estimate using integer division: a source of 10 chars, old
		// length 2 and new length 5 gives 10 * 3 = 30.
		StringBuffer retBuff = new StringBuffer(nSrcLen * (1 + _strNew.length() / nOldStrLen));
		
		int i = 0;
		boolean bFound = false;
		
		while (i < nSrcLen)
		{
			bFound = false;
			
			if (srcBuff[i] == oldStrBuff[0])
			{
				int j = 1;				
				
				for (; j < nOldStrLen; j++)
				{
					if (i + j >= nSrcLen || srcBuff[i + j] != oldStrBuff[j])
						break;
				}
				
				if (j == nOldStrLen)
					bFound = true;
			}
			
			if (bFound)
			{
				retBuff.append (_strNew);
				i += nOldStrLen;
			}
			else
			{
				int nSkipTo = 0;
				
				// If no more than nOldStrLen chars remain and they did not match here, no later
				// position can match, so the rest is copied at once; otherwise one char is copied.
				if (i + nOldStrLen >= nSrcLen)
					nSkipTo = nSrcLen - 1;
				else
					nSkipTo = i;
					
				for (; i <= nSkipTo; i++ )
					retBuff.append (srcBuff[i]);
			}
		}
		
		srcBuff = null;
		oldStrBuff = null;
		
		return retBuff.toString();
	}
	
	/**
    * 创建有序的List
	 * @param _sStr 字符串
	 * @param _seperator 值分隔符
	 * @return List<String>
	 */
	public static List splitToList (String _sStr, char _seperator)
	{
		// StringUtils.split drops empty tokens and returns null for null input; Arrays.asList
		// gives a fixed-size list.
		String[] strs = StringUtils.split (_sStr, _seperator);
		
		return strs == null ? null : Arrays.asList(strs);
	}
	
	/**
    * 创建无序Set
	 * @param _sStr 字符串
	 * @param _seperator 值分隔符
	 * @return Set<String>
	 */
	public static Set splitToSet (String _sStr, char _seperator)
	{
		List strs = splitToList (_sStr, _seperator);
		
		return strs == null ? null : new HashSet (strs);
	}
	
	public static int[] splitToIntArray (String _string, char _separator)
	{
		String[] values = StringUtils.split (_string, _separator);
		
		if (values == null)
			return null;
		
		int[] result = new int[values.length];
		
		for (int i = 0; i < values.length; i ++)
		{
			// A non-integer token throws NumberFormatException; there is no default value.
			result[i] = Integer.parseInt (values[i]);
		}
		
		return result;
	}
	
	/**
	 * 按指定的正则式找出子串
	 * @param _sSource 源串
	 * @param sPatten 正则式
	 * @return Set<String> subStrings
	 */
	public static Set getSubStrings (String _sSource, String sPatten)
	{
	   return getSubStrings (_sSource, sPatten, 0);
	}
	
   /**
    * 按指定的正则式找出子串,_nGroupId指定正则式的第几个括号对
    * @param _sSource 源串
    * @param sPatten 正则式
    * @param _nGroupId 括号对的id(1,2,3,4...)，0表示整个匹配.
    * @return Set<String> subStrings
    */
   public static Set getSubStrings (String _sSource, String sPatten, int _nGroupId)
   {
      if (_sSource == null || sPatten == null)
         return null;
      
      // The pattern is compiled on every call. Equal matches collapse into one entry, and the Set
      // keeps no order.
      Pattern patten = Pattern.compile (sPatten);
      Matcher matcher = patten.matcher (_sSource);
      
      Set subStrings = new HashSet ();
      int i = 0;
      
      while (i <= _sSource.length () && matcher.find (i))
      {
         subStrings.add (matcher.group (_nGroupId));
         
         // The search resumes where the previous match ended, or one further after an empty
         // match, so matches never overlap and the search always moves on.
         i = matcher.end() > matcher.start() ? matcher.end() : matcher.end() + 1;
      }
      
      return subStrings;
   }
	
   /**
    * Encode a string<br>
    * 双引号替换为\"<br>
    * @param _sText 要encode的Text
    * @return 替换后的text
    */
	public static String quoteEncode (String _sText)
	{
		if (_sText == null)
			return null;
		
		char[] chars = _sText.toCharArray();
		final int nLength = chars.length;
		
		StringBuffer buffer = new StringBuffer ((int)(nLength * 1.2));
		
		try
		{
   		for (int i = 0; i < nLength; i++)
   		{
   			final char aChar = chars[i];
   			
   			switch (aChar)
   			{
   				case '"':
   					buffer.append ("\\\"");
   					break;
   				
   				default:
   					buffer.append (aChar);
   					break;
   			}
   		}
   		
   		return buffer.toString();
		}
		finally
		{
		   buffer.setLength (0);
		}
	}
	
	/**
    * 在正则式中的特殊字符前加入转义字符<br>
    * "^ $ ( ) [ ] { } . ? * + | \\" 在正则式中有特殊的含义<br>
	 * @param _sText 待转义的字符串
	 * @return 转义后的字符串
	 */
	public static String escapeRegex (String _sText)
	{
		final char[] reserveChars = new char[]{'\\', '^', '$', '(', ')', '[', ']', '{', '}', '.', '?', '*', '+', '|'};
		
		// binarySearch needs a sorted array, so the sort must come before the lookups.
		Arrays.sort(reserveChars);
		
		char ch = (char)-1;
		
		// _sText must not be null. "a.b" gives "a\.b".
		StringCharacterIterator iter = new StringCharacterIterator(_sText);
		StringBuffer sbuf = new StringBuffer();
		
		ch = iter.first();
		
		while (ch != CharacterIterator.DONE)
		{
			if (Arrays.binarySearch(reserveChars, ch) >= 0)
			{
				sbuf.append("\\");
			}
			
			sbuf.append(ch);
			
			ch = iter.next();
		}
		
		try
		{
		   return sbuf.toString();
		}
		finally
		{
		   sbuf.setLength (0);
		}
	}
	
	/**
	 * Encode _sText,replace '\n','\r','\t','\','"' with "\n","\r","\t","\\","\\\"".
	 * @param _sText
	 * @return encoded string
	 */
	public static String escapeEncode (String _sText)
	{
		if (_sText == null)
			return null;
		
		char[] chars = _sText.toCharArray();
		final int nLength = chars.length;
		
		StringBuffer buffer = new StringBuffer ((int)(nLength * 1.2));
		
		try
		{
   		for (int i = 0; i < nLength; i++)
   		{
   			final char aChar = chars[i];
   			
   			switch (aChar)
   			{
   				case '\n':
   					buffer.append ("\\n");
   					break;
   				
   				case '\r':
   					buffer.append ("\\r");
   					break;
   					
   				case '\t':
   					buffer.append ("\\t");
   					break;
   					
   				case '\\':
   					buffer.append ("\\\\");
   					break;
   									
   				case '"':
   					buffer.append ("\\\"");
   					break;
   				
   				default:
   					buffer.append (aChar);
   					break;
   			}
   		}
   		
   		return buffer.toString();
		}
		finally
		{
		   buffer.setLength (0);
		}		
	}
			
	/**
	 * Encode _sText,replace '\n','\r','\t','\','"' with "\n","\r","\t","\\","\&quot;",
	 * _sText must be a javascript string value inner a html value.
	 * @param _sText
	 * @return encoded string
	 */
	public static String scriptStringInHtmlValueEncode (String _sText)
	{
		if (_sText == null)
			return null;
		
		char[] chars = _sText.toCharArray();
		final int nLength = chars.length;
		
		StringBuffer buffer = new StringBuffer ((int)(nLength * 1.2));
		
		try
		{
   		for (int i = 0; i < nLength; i++)
   		{
   			final char aChar = chars[i];
   			
   			switch (aChar)
   			{
   				case '\n':
   					buffer.append ("\\n");
   					break;
   				
   				case '\r':
   					buffer.append ("\\r");
   					break;
   					
   				case '\t':
   					buffer.append ("\\t");
   					break;
   					
   				case '\\':
   					buffer.append ("\\\\");
   					break;
   									
   				case '"':
   					// The quote becomes \&quot;, so it does not end the HTML attribute; once the
   					// page decodes the entity, the script string sees \".
   					buffer.append ("\\&quot;");
   					break;
   				
   				default:
   					buffer.append (aChar);
   					break;
   			}
   		}
   		
   		return buffer.toString();
		}
		finally
		{
		   buffer.setLength (0);
		}		
	}

	/**
	 * Encode _sText for sql,we only check one char '\'',
	 * replace it with two single quotes.
	 * @param _sText
	 * @return encoded string
	 */
	public static String sqlEncode (String _sText)
	{
		if (_sText == null)
			return null;
		
		char[] chars = _sText.toCharArray();
		final int nLength = chars.length;
		
		StringBuffer buffer = new StringBuffer ((int)(nLength * 1.2));
		
		try
		{
   		for (int i = 0; i < nLength; i++)
   		{
   			final char aChar = chars[i];
   			
   			// Only single quotes are changed: O'Neil becomes O''Neil.
   			if (aChar == SINGLE_QUOTE)
   				buffer.append ("''");
   			else
   				buffer.append (aChar);			
   		}
   		
   		return buffer.toString();
		}
		finally
		{
		   buffer.setLength (0);
		}
	}
	
	/**
    * Truncate the text to specified length,place '..' on tail of the truncated text,<br>
    * _sText could contains html spec characters(such as &nbsp;),<br>
    * html spec characters will be regarded as one character.<br>
	 * @param _sText
	 * @param _nMaxWidth
	 * @return truncated text
	 */
	public static String truncate (String _sText, int _nMaxWidth)
	{
		return truncate (_sText, _nMaxWidth, null);
	}
	
	/**
    * Truncate the text to specified length,place _sTruncatedMark on tail of the truncated text,<br>
    * _sText could contains html spec characters(such as &nbsp;),<br>
    * html spec characters will be regarded as one character.<br>
	 * @param _sText
	 * @param _nMaxWidth
	 * @param _sTruncatedMark before truncated,text to insert,such as "..","...".
	 * @return truncated text
	 */
	public static String truncate (String _sText, int _nMaxWidth, String _sTruncatedMark)
	{	
		// Width counts a char above 127 as 2 and an HTML entity as 1. truncate("abcdef", 4) gives
		// "abcd..", "abcd" stays "abcd", and "ab中" with width 3 gives "ab.." because the wide char
		// does not fit.
		if (_sText == null || _nMaxWidth <= 0)
			return _sText;
		
		char[] srcChars = _sText.toCharArray();
		int nLen = srcChars.length;
		
		StringBuffer sbuff = new StringBuffer(nLen + 2);
		int nWidthGot = 0;
		
		try
		{
   		int i = 0;
   		
   		while (i < nLen)
   		{
   			final char aChar = srcChars[i++];
   			
   			int nCharExprLength = 1;
   			//>>跳过html中描述字符的长度		
   			if (aChar == '&')
   			{
   				// The result is taken as the entity length from the '&'. A value below 1 makes the
   				// '&' count as a plain one-width char.
   				nCharExprLength = HtmlUtil.detectUnicodeCharExpr(srcChars, i);
   				
   				if (nCharExprLength < 1)
   					nCharExprLength = 1;
   				
   				nWidthGot ++;
   			}
   			else
   			{
   				nWidthGot += aChar <= 127 ? 1 : 2;
   			}
   			
   			if (nWidthGot <= _nMaxWidth)
   			{
   				sbuff.append(aChar);

   				// Copies the rest of the entity so it is never split.
   				while (nCharExprLength > 1)
   				{
   					sbuff.append(srcChars[i++]);
   					
   					nCharExprLength--;
   				}
   			}
   			
   			if (nWidthGot >= _nMaxWidth)
   			{
   				// The mark is added only when something was left out: either the width went over
   				// or chars remain.
   				if (nWidthGot != _nMaxWidth || i < nLen)
   				{
   				   sbuff.append(_sTruncatedMark == null ? ".." : _sTruncatedMark);
   				}
   				
   				return sbuff.toString();
   			}
   		}
   		
   		return sbuff.toString();
		}
		finally
		{
		   sbuff.setLength (0);
		}
	}
	
	/**
    * Calculate the width of the string,characters above 127 are counted as two.<br>
	 * @param _sText
	 * @return width of the text
	 */
	public static int calWidth (String _sText)
	{
	   if (_sText == null)
	      return 0;
	   
		char[] chars = _sText.toCharArray();
		
		int nWidth = 0;
		
		for (int i = 0; i < chars.length; i ++)
		{
			// For example, "a中" has width 3.
			nWidth += chars [i] <= 127 ? 1 : 2;
		}
				
		return nWidth;
	}
	
	/**
	 * join the array of values as string.
	 * @param _values int[]
	 * @param _chrSeparator value separator
	 * @return joined string
	 */
	public static String join (int[] _values, char _chrSeparator)
	{
	   if (_values == null)
	      return null;
	   
	   StringBuffer sbuff = new StringBuffer(); 
	   
	   try
	   {
   	   append (sbuff, _values, _chrSeparator);
   	   
   	   return sbuff.toString();
	   }
	   finally
	   {
	      sbuff.setLength (0);
	   }
	}
	
	/**
	 * join the array of values as string.
	 * @param _values int[][]
	 * @param _chrSeparator value separator
	 * @return joined string
	 */
	public static String join (int[][] _values, char _chrSeparator)
	{
	   if (_values == null)
	      return null;
	   
	   StringBuffer sbuff = new StringBuffer(); 
	   
	   try
	   {
   	   for (int i = 0; i < _values.length; i ++)
   	   {
   	      // Each row is wrapped in parentheses: {{1,2},{3}} with ',' gives "(1,2),(3)"; a null row
   	      // gives "()".
   	      sbuff.append('(');
   	      append (sbuff, _values[i], _chrSeparator);
   	      sbuff.append(')');
   	      
   	      if (i != _values.length - 1)
   	         sbuff.append(_chrSeparator);
   	   }
   	   
   	   return sbuff.toString();
	   }
	   finally
	   {
	      sbuff.setLength (0);
	   }
	}
	
	/**
	 * append the values to the buffer, separated by _chrSeparator.
	 * @param _sbuff
	 * @param _values
	 * @param _chrSeparator value separator
	 */
	public static void append (StringBuffer _sbuff, int[] _values, char _chrSeparator)
	{
	   if (_values == null)
	      return;
	   
	   for (int i = 0; i < _values.length; i ++)
	   {
	      _sbuff.append(_values[i]);
	      
	      if (i != _values.length - 1)
	         _sbuff.append(_chrSeparator);
	   }
	}
	
	/**
	 * 创建指定长度的空格串
	 * @param _length 生成串的长度
	 * @return 生成的空串，长度=_length
	 */
	public static String makeBlanks (int _length)
	{
		if (_length < 1)
			return EMPTY_STRING;
		
		StringBuffer buffer = new StringBuffer (_length);
		
		try
		{
   		for (int i = 0; i < _length; i ++)
   		{
   			buffer.append (' ');
   		}
   		
   		return buffer.toString();
		}
		finally
		{
		   buffer.setLength (0);
		}
	}

	public static String cutStr(String str,int len){
		
		if (str == null)
		{
			return "";
		}
	    if ( str.equals( "" ) || len >= str.length() )
	    {
	  	return str;
	    }
	    // len is counted in wide chars, so the budget is doubled; chars above 256 count 2 here.
	    // For example, cutStr("abcdef", 2) gives "abcd...". The early return compares len with the
	    // char count, not with width.
	    len = len*2;
	    int cutNum = 0;
	    for ( int i = 0 ; i < str.length() ; i ++ )
	    {
	  	char c = str.charAt(i);
	  	int code = c;
	  	if( code > 256 )
	  	{
	  		cutNum += 2;
	  	}
	  	else
	  	{
	  		cutNum++;
	  	}
	  	if( cutNum > len )
	  	{
	  		return str.substring(0,i).trim() + "...";
	  	}
	    }
	    return str;
	}
	public static String obj2Str(Object obj){
		// A non-String object gives "" rather than its toString; a String is trimmed.
		if ( obj != null &&  obj instanceof String){
			return obj.toString().trim();
		}else{
			return "";
		}
	}
	
	public static boolean str2Boolean(Object obj){
		if (obj == null){
			return false;
		}
		if ( !( obj instanceof String )){
			return false;
		}
		String str = obj.toString() + "";
		str = str.trim();
		
		// Only "true", "True" and "1" after trimming are true; "TRUE" is false.
		if (str.equals("true") || str.equals("True") || str.equals("1")){
			return true;
		}else{
			return false;
		}
	}
	
	public static short str2Short(String str,short defaultRef){
		// Any parse failure, including null, empty or out-of-range input, returns defaultRef; the
		// same applies to the int, long and double variants.
		try{
			return Short.parseShort(str);
		}catch(Exception ex){

		}
		return defaultRef;
	}
	public static short str2Short(String str){
		return str2Short(str,(short)0);
	}
	
	public static int str2Int(String str,int defaultRef){
		try{
			return Integer.parseInt(str);
		}catch(Exception ex){

		}
		return defaultRef;
	}
	public static int str2Int(String str){
		return str2Int(str,0);
	}
	public static long str2Long(String str){
		return str2Long(str,0);
	}
	public static long str2Long(String str,long defaultRef){
		try{
			return Long.parseLong(str);
		}catch(Exception ex){

		}
		return defaultRef;
	}
	public static double str2Double(String str){
		return str2Double(str,0);
	}
	public static double str2Double(String str,double defaultRef){
		try{
			return Double.parseDouble(str);
		}catch(Exception ex){

		}
		return defaultRef;
	}
	
	// 字符串转货币型
	public static double str2Money(String str){
		return str2Money(str, 0);
	}
	public static double str2Money(String str, double defaultRef){
		try{
			// The default is rounded too, so both paths return two decimals.
			return double2Money(Double.parseDouble(str));
		}catch(Exception ex){

		}
		return double2Money(defaultRef);
	}
	
	/**
	 * double 几位有效小数
	 * @param value
	 * @param precision e if 2 is 00 ,3 is 000
	 * @return
	 */
    public static String double2String(double value,String precision){
    	    	
    	try
    	{
    		// An invalid pattern returns the pattern itself. For example, 3.14159 with "0.00"
    		// gives "3.14".
    		DecimalFormat df = new DecimalFormat(precision); 		
            return df.format(value);
    	}
    	catch (Exception e) 
    	{
			return precision;
		}
    }
	
	// 只保留后两位
	public static Double double2Money(double d){
		d = d * 100.0 / 100.0;
		// BigDecimal.valueOf takes the double's shortest decimal form, so 2.675 rounds half up to
		// 2.68 although its binary value lies just below.
		BigDecimal b = BigDecimal.valueOf(d);
		return b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	// 自定义保留位数
	public static String double2Money(double d, String digit) {
		DecimalFormat df = new DecimalFormat(digit, DecimalFormatSymbols.getInstance(Locale.ROOT));
		// The formatted text is parsed back, so trailing zeros are lost: 2.5 with "0.00" gives
		// "2.5". The pattern must produce text that parseDouble accepts; the symbols are fixed to
		// '.' and ASCII digits for that, whatever the default locale.
		Double dbl = Double.parseDouble(df.format(d));
		return String.valueOf(dbl);
	}
	
	public static String strArray2Str(String[] data,String fenge){
		if (data == null){
			return "";
		}
		// A null or empty separator falls back to a comma; a null element is written as "null".
		if (fenge == null || fenge.equals("")){
			fenge = ",";
		}
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < data.length; i++){
		  sb.append( data[i] ).append( fenge );
		}
		if (data.length > 0 ){
			// Removes the separator appended after the last element.
			return sb.substring(0,sb.length() - fenge.length());
		}else{
			return sb.toString();
		}
	}
	
	public static String formatString(String str){
		// Null becomes "null". Everything from the first '.' is dropped unless the dot is at index
		// 0: "12.5" gives "12", ".5" stays.
		str = str + "";
		if (str.indexOf(".") > 0 ){
			str = str.substring(0,str.indexOf("."));
		}
		return str;
	}
	
	
	
	public static String formatNotHtml(String str)
    {
		if (str == null){
			return "";
		}
        // Existing &nbsp; are swapped for a digits-only placeholder and restored last. Quotes and
        // angle brackets are escaped, a tab becomes two &nbsp;, and the result is trimmed; null
        // gives "".
        String randomStr = String.valueOf(
                System.currentTimeMillis());
        String html = replace(str,"&nbsp;",randomStr);
            html = replace(html,"\"","&quot;");
            html = replace(html,"\t","&nbsp;&nbsp;");
            html = replace(html,"<","&lt;");
            html = replace(html,">","&gt;");
            html = replace(html,"\"","&quot;");
            html = replace(html,randomStr,"&nbsp;");
        return html.trim();
    }	
	
	/**
     * 保留2位小数
     * @param d
     * @return
     */
    public static String formatMoney(double d){
    	try
    	{
    	// DecimalFormat rounds half-even with the default locale's symbols: 1.5 gives "1.50".
    	DecimalFormat f = new DecimalFormat("0.00");
    	return f.format(d);
    	}catch (Exception e) {
    		return String.valueOf(d);
    	}
    }
    
    /**
     * 指定保存位数
     * @param d
     * @param key
     * @return
     */
    public static String formatMoney(double d ,String key)
    {
    	try
    	{
    		DecimalFormat f = new DecimalFormat(key);
        	return f.format(d);
    	}catch (Exception e) {
    		return String.valueOf(d);
    	}
    }  
    
    /**
     * 
     * @param time Calendar.getTimeInMillis();
     * @param key 日期格式, 如 yyyy-MM-dd
     * @return
     */
    public static String formatLongTime(long time,String key)
    {
    	Date date = new Date(time);
    	// A new formatter is made per call, using the default time zone; an invalid pattern throws
    	// IllegalArgumentException.
    	SimpleDateFormat sdf = new SimpleDateFormat(key);	
    	return sdf.format(date);
    }
    

    
}
