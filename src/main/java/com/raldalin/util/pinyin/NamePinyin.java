package com.raldalin.util.pinyin;

import com.raldalin.common.exception.PureException;

/**
 * Pinyin data structure for a name, with additional information
 * about how many words the surname spans.
 */
public class NamePinyin
{
    /** Length of the surname. */
    private int m_nSurnameLength = 1;

    /** Parsed pinyins for Chinese surnames, or translated English names. */
    private String[] m_arrPinyin;

    /**
     * Constructor.
     */
    public NamePinyin(){}

    /**
     * Constructor.
     * 
     * @param _nSurnameLength   Surname length.
     * @param _arrPinyin         Pinyin array of the name, including surname
     *                          span and the rest of other words in the name.
     */
    public NamePinyin(int _nSurnameLength, String[] _arrPinyin)
    {
        setSurnameLength(_nSurnameLength);
        setPinyin(_arrPinyin);
    }

    /**
     * @return Pinyin array.
     */
    public String[] getPinyin()
    {
        return m_arrPinyin;
    }

    /**
     * @param _arrPinyin  New Pinyin array.
     */
    public void setPinyin(String[] _arrPinyin)
    {
        // Kept by reference, so the caller's array is shared.
        m_arrPinyin = _arrPinyin;
    }

    /**
     * @return Length of the surname in the Pinyin array.
     */
    public int getSurnameLength()
    {
        return m_nSurnameLength;
    }

    /**
     * @param _nSurnameLength  New surname length.
     */
    public void setSurnameLength(int _nSurnameLength)
    {
        m_nSurnameLength = _nSurnameLength;
    }

    /**
     * @return A display string: all the words separated by
     *         a single space.
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Words are joined by single spaces, and a null word appears as "null".
        if (m_arrPinyin == null || m_arrPinyin.length <= 0)
            return "";

        StringBuffer sbuff = new StringBuffer();
        try {
            for (int i=0; i<m_arrPinyin.length; i++)
            {
                if (i > 0) sbuff.append(" ");
                sbuff.append(m_arrPinyin[i]);
            }
            return sbuff.toString();
        }
        finally {
            sbuff.setLength(0);
        }
    }
    
    /**
     * Format NamePinyin object into standard display string.
     * 
     * @param _sFormat  Format string, which can be any one of the following:
     * <ul>
     *   <li>"Srsr, N.N.":   the upper case initial letter of each of the last
     *                       words is output, followed by a dot.</li>
     *   <li>"Srsr, NN":     all the initial letter of the last words are output.</li>
     *   <li>"Srsr, Nmnm":   names are outputted with proper cases.</li>
     *   <li>"Srsr, nm-nm":  names are outputted as is and the words 
     *                       are joined by a hyphen.</li>
     * </ul>
     * 
     * @return The formatted display string of the name; empty string 
     *         if not properly initialized.
     */
    public String toString0(String _sFormat) throws PureException
    {
        if (m_arrPinyin == null || m_arrPinyin.length <= 0)
            return "";
        
        if (_sFormat == null)
            throw new PureException(PureException.PARAMETER_REQUIRED, "format");
        
        StringBuffer sbuff = new StringBuffer();
        try {
            // Output the surname
            String sValue = m_arrPinyin[0];
            // The first surname word is capitalised, and any further surname words are appended as
            // is with no separator, so "ou","yang" gives "Ouyang". An empty first word throws
            // StringIndexOutOfBoundsException.
            sbuff.append(Character.toUpperCase(sValue.charAt(0)));
            sbuff.append(sValue.substring(1));
            int i;
            for (i=1; i<m_nSurnameLength; i++)
            {
                // Output other word(s) of the surname
                sbuff.append(m_arrPinyin[i]);
            }
            // From here i indexes the first given-name word. With "zhang","san","feng" and surname
            // length 1, the formats give "Zhang, SF", "Zhang, Sanfeng", "Zhang, san-feng" and
            // "Zhang, S.F.". Nmnm and nm-nm read one word past the surname unconditionally, so
            // they need at least one given-name word.
            sbuff.append(", ");
            
            // Prepare the name part
            if ("Srsr, NN".equals(_sFormat))
            {
                // Output all the initial letter of the last words
                for (; i<m_arrPinyin.length; i++)
                {
                    sValue = m_arrPinyin[i];
                    sbuff.append(Character.toUpperCase(sValue.charAt(0)));
                }
            }
            else if ("Srsr, Nmnm".equals(_sFormat))
            {
                // Output the first name word with its initial in upper case
                sValue = m_arrPinyin[i++];
                sbuff.append(Character.toUpperCase(sValue.charAt(0)));
                sbuff.append(sValue.substring(1));
                for (; i<m_arrPinyin.length; i++)
                {
                    // Output the other name words as is
                    sValue = m_arrPinyin[i];
                    sbuff.append(sValue);
                }
            }
            else if ("Srsr, nm-nm".equals(_sFormat))
            {
                // Output the first name word as is
                sValue = m_arrPinyin[i++];
                sbuff.append(sValue);
                for (; i<m_arrPinyin.length; i++)
                {
                    // Output the other name words joined by hyphens
                    sValue = m_arrPinyin[i];
                    sbuff.append('-').append(sValue);
                }
            }
            else if ("Srsr, N.N.".equals(_sFormat))
            {
                // Output initial letter of names in upper case followed by a dot
                for (; i<m_arrPinyin.length; i++)
                {
                    sValue = m_arrPinyin[i];
                    sbuff.append(Character.toUpperCase(sValue.charAt(0)))
                         .append('.');
                }
            }
            else
            {
                // Matching is exact, so a different spacing of a known format also throws.
                throw new PureException(PureException.INVALID_VALUE,
                                          "format:[]" + _sFormat);                
            }

            return sbuff.toString();
        }
        finally {
            sbuff.setLength(0);
        }
    }
    
    /**
     * Format NamePinyin object into a display string.
     * 
     * @param _sFormat  Format string, which can be any combination of the following:
     * <ul>
     *   <li>'N' / 'n': A word of the last names, with the initial letter in
     *            upper case ('N') or as is ('n'). If followed by 'M' or 'm',
     *            the full word is output, with the other letters in upper
     *            case ('M') or as is ('m'); otherwise only the initial letter.
     *   <li>'S' / 's': A word of the surname, with the initial letter in
     *            upper case ('S') or as is ('s'). If followed by 'R' or 'r',
     *            the full word is output, with the other letters in upper
     *            case ('R') or as is ('r'); otherwise only the initial letter.
     * </ul>
     * <p> The first occurrence of a name/surname pattern outputs the first
     * word; the second occurrence outputs the remaining words, each preceded
     * by the characters between the two occurrences. All other characters
     * outside of such pairs are output as is.
     * 
     * @return The formatted display string of the name; empty string 
     *         if not properly initialized.
     */
    public String toString(String _sFormat)
    {
        if (m_arrPinyin == null || m_arrPinyin.length <= 0)
            return "";
        
        StringBuffer sbuff = new StringBuffer();
        try {
            char[] format = _sFormat.toCharArray();
            boolean bFirstWord = true;
            int nNextWordIndex = 0;
            int nSeparatorIndex = 0;
            // With "zhang","san","feng" and surname length 1, "N.N." gives "S.F.", "Nm-nm" gives
            // "San-feng" and "Sr" gives "Zhang". The pairing state is shared by N and S patterns,
            // so the first pattern of either kind pairs with the next one of either kind.
            for (int i=0; i<format.length; )
            {
                char aChar = format[i];
                
                switch (aChar)
                {
                case 'N':
                case 'n':
                    // '*' marks the end of the format, so a pattern in the last position outputs
                    // only the initial.
                    char chrOther = i<format.length-1 ? format[i+1] : '*';
                    boolean bFull = (chrOther=='M' || chrOther=='m');
                    // The case letters of the second occurrence apply to every remaining word. The
                    // separator captured after the first occurrence is output before each of them,
                    // so with no remaining words it is dropped.
                    if (!bFirstWord)
                    {
                        for (; nNextWordIndex<m_arrPinyin.length; nNextWordIndex++)
                        {
                            // Before outputting each remaining word, output the
                            // separator text found between the two patterns.
                            if (i > nSeparatorIndex)
                                sbuff.append(format, nSeparatorIndex, i-nSeparatorIndex);
                            formatPinyinWord(m_arrPinyin[nNextWordIndex], 
                                             aChar=='N', chrOther=='M', bFull, sbuff);
                        }
                    }
                    else
                    {
                        // The first given-name word sits right after the surname; an array with no
                        // word beyond the surname throws here.
                        formatPinyinWord(m_arrPinyin[m_nSurnameLength], 
                                         aChar=='N', chrOther=='M', bFull, sbuff);
                        nNextWordIndex = m_nSurnameLength+1;
                        // Separator text starts right after the pattern just handled, one or two
                        // characters on.
                        nSeparatorIndex = i+(bFull ? 2 : 1);
                    }
                    i += bFull ? 2 : 1;
                    bFirstWord = !bFirstWord;
                    break;
                case 'S':
                case 's':
                    chrOther = i<format.length-1 ? format[i+1] : '*';
                    bFull = (chrOther=='R' || chrOther=='r');
                    if (!bFirstWord)
                    {
                        for (; nNextWordIndex<m_nSurnameLength; nNextWordIndex++)
                        {
                            // Before outputting each remaining word, output the
                            // separator text found between the two patterns.
                            if (i > nSeparatorIndex)
                                sbuff.append(format, nSeparatorIndex, i-nSeparatorIndex);
                            formatPinyinWord(m_arrPinyin[nNextWordIndex], 
                                             aChar=='S', chrOther=='R', bFull, sbuff);
                        }
                    }
                    else
                    {
                        formatPinyinWord(m_arrPinyin[0], 
                                         aChar=='S', chrOther=='R', bFull, sbuff);
                        nNextWordIndex = 1;
                        nSeparatorIndex = i+(bFull ? 2 : 1);
                    }
                    i += bFull ? 2 : 1;
                    bFirstWord = !bFirstWord;
                    break;
                default:
                    // Characters between the two patterns of a pair are not output here; they
                    // appear only as separators before the remaining words.
                    if (bFirstWord)
                    {
                        // Only output paddings outside the pattern pairs.
                        sbuff.append(aChar);
                    }
                    i++;
                    break;
                }
            }
            return sbuff.toString();
        }
        finally {
            sbuff.setLength(0);
        }
    }

    /**
     * Format a pinyin word and output into string buffer.
     * 
     * Only the first character of the word is output in upper case unless
     * all the characters are asked to be output in upper case, in
     * that case, all the other characters are transformed into 
     * upper case. Otherwise, other characters are output as is.
     * 
     * @param _sWord              Pinyin word to be formatted.
     * @param _bFirstUpper        Whether to output the first character
     *                            in upper case.
     * @param _bOtherUpper        Whether to output all the rest of characters
     *                            in upper case.
     * @param _bFull              Whether to output all the characters, or
     *                            just the first.
     * @param _sbuff              String buffer for appending the formatted
     *                            word.
     */
    private void formatPinyinWord(String _sWord, 
                                  boolean _bFirstUpper, boolean _bOtherUpper, boolean _bFull,
                                  StringBuffer _sbuff)
    {
        char[] chars = _sWord.toCharArray();
        // An empty word throws.
        _sbuff.append(_bFirstUpper ? Character.toUpperCase(chars[0]) : chars[0]);
        if (_bFull)
        {
            // With 'M' or 'R', every letter is upper-cased, so "feng" becomes "FENG".
            for (int i=1; i<chars.length; i++)
                _sbuff.append(_bOtherUpper ? Character.toUpperCase(chars[i]) : chars[i]);
        }
    }
}
