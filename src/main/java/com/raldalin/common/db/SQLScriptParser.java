/*
 * Reads a SQL script file once, in the constructor, and splits it into single statements that
 * getSQLList then exposes as a read-only list. Each line is trimmed, lines starting with -- are
 * skipped, and text is gathered in a buffer until a semicolon ends a statement. Missing,
 * unreadable or directory files raise PureException with a matching code.
 */
package com.raldalin.common.db;

import com.raldalin.common.exception.PureException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SQLScriptParser {

    private List m_sqlList;

    public SQLScriptParser(String _sFileName) throws PureException {
        this(new File(_sFileName));
    }

    public SQLScriptParser(File _file) throws PureException {
        if (_file == null) {
            throw new PureException(PureException.INVALID_REQUEST);
        }
        if (!_file.exists()) {
            throw new PureException(PureException.FILE_NOTFOUND, _file.getAbsolutePath());
        }
        if (_file.isDirectory() || !_file.canRead()) {
            throw new PureException(PureException.FILE_READ_FAILED, _file.getAbsolutePath());
        }
        m_sqlList = new ArrayList();

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(_file));
            StringBuffer sbuff = new StringBuffer();
            String sLine = null;
            while ((sLine = br.readLine()) != null) {
                sLine = sLine.trim();
                if (sLine.startsWith("--")) {
                    continue;
                }
                // Every ';' on a line closes the buffered statement, so "a; b" adds "a" and leaves
                // "b" to be continued on following lines.
                int current = 0;
                int index = 0;
                while ((index = sLine.indexOf(';', current)) != -1) {
                    append(sbuff, sLine.substring(current, index));
                    addSQL(sbuff);
                    current = index + 1;
                }
                append(sbuff, sLine.substring(current));
            }
            // A final statement without a trailing ';' is still added here.
            addSQL(sbuff);
        } catch (FileNotFoundException ex) {
            throw new PureException(PureException.FILE_NOTFOUND, _file.getAbsolutePath(), ex);
        } catch (IOException ex) {
            throw new PureException(PureException.FILE_READ_FAILED, _file.getAbsolutePath(), ex);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Trims and clears the buffer; empty statements, such as from ";;", are dropped.
     */
    private void addSQL(StringBuffer _sbuff) {
        String sSQL = _sbuff.toString().trim();
        _sbuff.setLength(0);
        if (sSQL.length() == 0) {
            return;
        }
        m_sqlList.add(sSQL);
    }

    private void append(StringBuffer _sbuff, String _str) {
        _str = _str.trim();
        if (_str.length() == 0) {
            return;
        }
        // The leading space keeps fragments from adjoining lines apart; addSQL trims the first one
        // away.
        _sbuff.append(" ");
        _sbuff.append(_str);
    }

    public List getSQLList() {
        // Callers can read but not change the parsed statements.
        return Collections.unmodifiableList(m_sqlList);
    }
}
