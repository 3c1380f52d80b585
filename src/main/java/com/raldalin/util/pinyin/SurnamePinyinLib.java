package com.raldalin.util.pinyin;

import com.raldalin.common.container.IClearable;
import com.raldalin.common.exception.PureException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Library of Pinyin strings for Chinese surnames.
 */
public class SurnamePinyinLib implements IClearable
{
    /** Library with Chinese surnames mapped to Pinyin strings. */
    private static HashMap s_hPinyinLib;
    static
    {
        // The map is static, so every instance and caller shares one library. clear() on any
        // instance empties it for all, and the next lookup reloads the file.
        s_hPinyinLib = new HashMap(400);
    }
    /** Pinyin library file name, assumed to be installed with the jar of this
     * library.
     */
    public static final String LIB_FILE = "SurnamePinyinLib.txt";
    
    /**
     * Default constructor.
     */
    public SurnamePinyinLib(){}
    
    /**
     * Remove all the elements in the surname pinyin library.
     * 
     * @see com.raldalin.common.container.IClearable#clear()
     */
    public void clear()
    {
        // the class lock, which reload and getPinyin hold too
        synchronized (SurnamePinyinLib.class)
        {
            s_hPinyinLib.clear();
        }
    }

    /**
     * Get the Pinyin of a Chinese surname.
     * 
     * @param _sSurname   The Chinese surname string.
     * @return The Pinyin string for the Chinese surname; null if not 
     *         found in the library.
     */
    public static String getPinyin(String _sSurname) throws PureException
    {
        SurnamePinyinLib.insureReady();
        
        synchronized (SurnamePinyinLib.class)
        {
            return (String)s_hPinyinLib.get(_sSurname);
        }
    }
    
    /**
     * Load Pinyin library from library file if not already loaded.
     */
    public static void insureReady() throws PureException
    {
        // An empty library also triggers a reload, so a file with no valid lines is reread on
        // every lookup.
        if (s_hPinyinLib.isEmpty())
        {
            synchronized(SurnamePinyinLib.class)
            {
                // Checked again under the class lock, so only one of several threads that saw it
                // empty loads the file.
                if (s_hPinyinLib.isEmpty())
                    reload();
            }
        }
    }
    
    /**
     * Load the Pinyin library from the library file. 
     * <p>
     * This action is invoked from the getPinyin() method as needed, but can
     * be issued by the user at anytime to have the surname pinyin library
     * updated.
     * 
     * @throws PureException if library file is not found or any failure
     *         in reading from the library file. 
     */
    public static synchronized void reload() throws PureException
    {
        if (!s_hPinyinLib.isEmpty())
            s_hPinyinLib.clear();
        
        // Assume that the pinyin library file is in the same folder as this
        // class is located.
        // It is read as a resource of this class's package, so it is found in a folder or a jar,
        // whatever characters its path holds.
        InputStream stream = SurnamePinyinLib.class.getResourceAsStream(LIB_FILE);
        if (stream == null)
            throw new PureException(PureException.PINYIN_CONVERSION,
                                      "surname pinyin libary not found: "+
                                      LIB_FILE);
        InputStreamReader fr = null;
        BufferedReader br = null;
        try {
            // Decoded with the default charset, so the file must be saved in that encoding.
            fr = new InputStreamReader(stream);
            br = new BufferedReader(fr);
            String line = br.readLine();
            while (line != null)
            {
                // Each line is in the format "surname=pinyin"
                int nPos = line.indexOf("=");
                // Lines without '=' or starting with it are skipped. Key and value are trimmed,
                // and a later line for the same surname replaces an earlier one. Multi-word values
                // must use single spaces, since Name2PinyinUtil splits on one space.
                if (nPos > 0)
                {
                    s_hPinyinLib.put(line.substring(0, nPos).trim(), line.substring(nPos+1).trim());
                }
                line = br.readLine();
            }
        }
        catch (Exception ex)
        {
            throw new PureException(PureException.PINYIN_CONVERSION,
                                      "failed to load surname pinyin library from file "+
                                      LIB_FILE, ex);
        	
        }
        finally {
        	// Closing the BufferedReader also closes the reader and the stream; close failures are
        	// ignored.
        	if (br != null) {
        		try {br.close();}
        		catch (Exception ex) {}
        	}
        	if (fr != null) {
	            try {
	            	fr.close();
	            }
	            catch (Exception ex) {}
        	}
        }
    }
}
