package com.raldalin.common.html;

public class HtmlUtil
{
	private HtmlUtil()
	{
	}
	
	/**
	 * encode specify blank char in html
	 * <p>
	 * null to "", enter to <br>
	 * " " to &nbsp;,&quot;/"quot;,&amp;/"amp;,&lt;/"lt;,&gt;/"gt;
	 * <p>
	 * @param _sText
	 * 
	 * @return 
	 */	
	public static String encode(String _sText)
	{
		return encode(_sText, true, true);
	}
	
	public static String encode(String _sText, boolean _bEncodeBlank, boolean _bEncodeUnicodeCharAmp)
	{
		// Null input yields an empty string, never null.
		if (_sText == null) return "";
		
		char[] chars = _sText.toCharArray();
		final int nLength = chars.length; 
		StringBuffer buffer = new StringBuffer(nLength * 2);
		
		try
		{
			for (int i = 0; i < nLength; i++)
			{
				char aChar = chars[i];
				switch (aChar)
				{
					// "\r\n" becomes a single <br>, and so does a lone \r, by falling through to
					// the \n case.
					case '\r':
						if (i + 1 < nLength && chars[i + 1] == '\n') i++;
						//don't break here
					case '\n':
						buffer.append("<br>");
						break;
					case '\t':
						buffer.append(_bEncodeBlank ? "&nbsp;&nbsp;&nbsp;&nbsp;" : "    ");
						break;
					case ' ':
						buffer.append(_bEncodeBlank ? "&nbsp;" : " ");
						break;
					
					case '"':
						buffer.append("&quot;");
						break;
						
					case '&':
						// When amp encoding is off, an '&' that starts a numeric reference such as
						// "&#160;" is kept, so the reference is not escaped twice.
						if (!_bEncodeUnicodeCharAmp && detectUnicodeCharExpr(chars, i + 1) != 0) {
							buffer.append('&');
						}
						else buffer.append("&amp;");
						break;
					case '<':
						buffer.append("&lt;");
						break;
					case '>':
						buffer.append("&gt;");
						break;
					default:
						buffer.append(aChar);						
				} //end switch
			} //end for
			
			return buffer.toString();
		}
		finally
		{
			buffer.setLength(0);
		}
		
	}
	
	/**
	 * detect specify unicode char represent expr from _chars begin with _nNextPos
	 * <p>
	 * @param _chars
	 * @param _nNextPos
	 * @return 0 if not matched expr from _nNextPos
	 * 
	 *  @see HtmlUtil#encode(String, boolean, boolean)
	 */
	public static int detectUnicodeCharExpr(char[] _chars, int _nNextPos) {
		final int nLength = _chars.length;
		// Accepts '#', then 3 to 5 digits, then ';'. It returns the full length counting the '&',
		// e.g. "&#160;" gives 6. Fewer than 5 chars after the '&' cannot match.
		if (nLength < _nNextPos + 5) return 0;
		
		if (_chars[_nNextPos++] != '#') return 0;
		
		int i = 0;
		while( i < 6 && _nNextPos < nLength) {
			char aChar = _chars[_nNextPos++];
			if (aChar < '0' || aChar > '9') 
				return (i < 3 || aChar != ';') ? 0 : i + 3;			
			i++;
		}

		return 0;		
	}
}
