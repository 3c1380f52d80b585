package com.raldalin.util.pinyin;

import com.raldalin.common.exception.PureException;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Utility to convert Chinese character names to English names using
 * the Pinyin conversion.
 */
public class Name2PinyinUtil
{
    /** Pinyin output format shared by all the threads. */
    private static final HanyuPinyinOutputFormat PINYIN_FORMAT = new HanyuPinyinOutputFormat();
    /**
     * Configured once at class load, before any use. The object is shared by all callers, so its
     * settings must not be changed elsewhere. Output is lower case, without tones, with v for ü.
     */
    static
    {
        PINYIN_FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        PINYIN_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        PINYIN_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Only for static use, no instance for this class.
     */
    private Name2PinyinUtil(){}
    
    /**
     * Check whether given name is a Chinese name 
     * by checking the first character only.
     * 
     * @param _sName  The Chinese name.
     * @return True if the name starts with a Chinese character.
     */
    public static boolean isChineseName(String _sName)
    {
        // Any first character above 'z' counts, so '{', '~' and accented Latin letters do too; an
        // empty or null name throws.
        if (_sName.charAt(0) > 0x7a)
            return true;
        else
            return false;
    }
    
    /**
     * Convert a Chinese name into English name using pinyin.
     * 
     * @param _sChineseName   The Chinese name to be converted.
     * @return An NamePinyin object which contains all the pinyin string 
     *         data.
     */
    public static NamePinyin toPinyin(String _sChineseName) throws PureException
    {
        try {
            // Remove spaces in the name
            String sName = _sChineseName.replaceAll("\\s", "");
    
            // Extract the surname from the name
            String sSurnamePinyin = extractSurnamePinyinString(sName);
            
            // Call split as the delimiter of white space is known to be single
            // spaces only
            String[] surnamePinyins = sSurnamePinyin.split(" ");
            // One pinyin word per surname character is assumed: the first nSurnameLength slots
            // take the surname words and the loop fills the rest. For a three-character name with
            // a two-word surname, slots 0 and 1 come from the library and slot 2 from the loop. A
            // surname entry with more words than the name has characters makes the copy throw.
            int nSurnameLength = surnamePinyins.length;
            String[] pinyins = new String[sName.length()];
            // The result holds this same array, which is filled after construction.
            NamePinyin result = new NamePinyin(nSurnameLength, pinyins);
            System.arraycopy(surnamePinyins, 0, pinyins, 0, nSurnameLength);
            
            // Handle the rest of the characters
            char[] chars = sName.toCharArray();
            for (int i=nSurnameLength; i<chars.length; i++)
            {
                // For characters with several readings only the first is used; characters with no
                // pinyin, such as letters or digits, are kept as they are.
                String[] py = PinyinHelper.toHanyuPinyinStringArray(chars[i], PINYIN_FORMAT);
                if (py != null && py.length > 0)
                    pinyins[i] = py[0];
                else
                    pinyins[i] = String.valueOf(chars[i]);
            }
            return result;
        }
        catch (Exception ex)
        {
            // Any failure, a null name included, is reported as PureException.
            throw new PureException(PureException.PINYIN_CONVERSION,
                                      _sChineseName, ex);
        }
    }
    
    /**
     * Extract the surname from a Chinese name and get the surname's
     * Pinyin.
     * 
     * The extraction is made by checking a pre-defined Chinese surname
     * pinyin library, trying the longest prefix of the name first. If no
     * match is found, the first two characters (for names longer than
     * three characters) or the first character are taken with the general
     * pinyin conversion tools.
     * 
     * @param _sChineseName  The Chinese name.
     * @return Pinyin string of the surname.
     */
    public static String extractSurnamePinyinString(String _sChineseName) throws PureException
    {
        try {
            // Prefixes are tried longest first but never the whole name, so at least one
            // given-name character remains. A four-character name tries lengths 3, 2 and 1; a
            // one-character name skips the library.
            for (int nLength=_sChineseName.length()-1; nLength>0; --nLength)
            {
                String sPinyin =
                    SurnamePinyinLib.getPinyin(_sChineseName.substring(0, nLength));
                if (sPinyin != null)
                    return sPinyin;
            }
            
            // Not a typical Chinese surname, just get the pinyin directly
            // Assume: if long name, it is two-character surname, otherwise one character
            int nLength = _sChineseName.length() > 3 ? 2 : 1;
            // An empty name fails here and is wrapped in PureException.
            char[] chars = _sChineseName.substring(0, nLength).toCharArray();
            StringBuffer sbuff = new StringBuffer(nLength*4-1);
            try {
                for (int i=0; i<chars.length; i++)
                {
                    if (i>0) sbuff.append(" ");
                    String[] py = PinyinHelper.toHanyuPinyinStringArray(chars[i], PINYIN_FORMAT);
                    if (py != null && py.length > 0)
                        sbuff.append(py[0]);
                    else
                        sbuff.append(chars[i]);
                }
                return sbuff.toString();
            }
            finally {
                sbuff.setLength(0);
            }
        }
        catch (Exception ex)
        {
            throw new PureException(PureException.PINYIN_CONVERSION,
                                      "failed to find the surname in name "
                                        + "["+_sChineseName+"]",
                                      ex);
        }
    }
}
