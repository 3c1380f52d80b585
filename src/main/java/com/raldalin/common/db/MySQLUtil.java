/*
 * Drives the MySQL command-line client through RuntimeUtil.exec to list a database's tables and to
 * back them up into a directory. Command strings come from the generate methods, which share one
 * prefix of quoted client path, user and password. backupDatabase calls showTables, clears old
 * per-table files in the target directory, then runs one backup command naming every listed table.
 */
package com.raldalin.common.db;

import com.raldalin.common.io.exception.MakeDirectoryException;
import com.raldalin.common.util.RuntimeUtil;
import com.raldalin.common.util.SystemUnsupportException;

import java.io.File;

public final class MySQLUtil {

    public static String[] showTables(String _sMySQL, String _sName, String _sPassword, String _sDatabase) throws NoSuchDatabaseException, SystemUnsupportException {
        String sCommond = generateShowTablesSQL(_sMySQL, _sName, _sPassword, _sDatabase);
        String[] outputs = RuntimeUtil.exec(sCommond);
        // No output lines means no tables, and an empty array is returned.
        if (outputs.length == 0) {
            return new String[0];
        }
        // The client's error 1049 on the first line is reported as a missing database.
        if (outputs[0].startsWith("ERROR 1049")) {
            throw new NoSuchDatabaseException(_sDatabase);
        }
        // The first line is the column header and every later line is one table name, so a header
        // plus two lines gives a two-element array.
        if (outputs[0].startsWith("Tables_in_")) {
            String[] tables = new String[outputs.length - 1];
            System.arraycopy(outputs, 1, tables, 0, tables.length);
            return tables;
        } else {
            throw new AssertionError("MySQL\ufffd\u6c7e\ufffd\ubd71\u01f0\ufffd\ufffd\ufffd\uda8b\udefc\ufffd\ufffd\ufffd");
        }
    }

    public static String backupDatabase(String _sMySQL, String _sName, String _sPassword, String _sDatabase, File _backupDir) throws MakeDirectoryException, NoSuchDatabaseException, SystemUnsupportException {
        String[] tables = showTables(_sMySQL, _sName, _sPassword, _sDatabase);
        initDirectory(_backupDir, tables);
        String sCommond = generateBackupSQL(_sMySQL, _sName, _sPassword, _sDatabase, tables,_backupDir.getPath());
        String[] outputs = RuntimeUtil.exec(sCommond);
        // The client's output is echoed to standard output, and the method then returns null.
        for (int i = 0; i < outputs.length; i++) {
            System.out.println(outputs[i]);
        }
        return null;
    }

    private static void initDirectory(File _dir, String[] _tables) throws MakeDirectoryException {
        if (!_dir.exists() && !_dir.mkdirs()) {
            throw new MakeDirectoryException(_dir.getPath());
        }

        // Existing .frm and .MYD files for each listed table are deleted; the result of each
        // delete is not checked.
        for (int i = 0; i < _tables.length; i++) {
            File file = new File(_dir, _tables[i] + ".frm");
            if (file.exists()) {
                file.delete();
            }
            file = new File(_dir, _tables[i] + ".MYD");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static String generateBackupSQL(String _sMySQL, String _sName, String _sPassword, String _sDatabase, String[] _tables, String _sPath) {
        StringBuffer sbuff = new StringBuffer();
        generateCommondPrefix(_sMySQL, _sName, _sPassword, sbuff);
        sbuff.append(" -e ");
        sbuff.append("\"");
        sbuff.append("backup table ");

        for (int i = 0; i < _tables.length; i++) {
            sbuff.append("`");
            sbuff.append(_sDatabase);
            sbuff.append("`.`");
            sbuff.append(_tables[i]);
            sbuff.append("`");
            // A comma goes only between names, e.g. tables a and b in shop give
            // `shop`.`a`,`shop`.`b`.
            if (i != _tables.length - 1) {
                sbuff.append(",");
            }
        }
        sbuff.append(" to '");
        sbuff.append(_sPath);
        sbuff.append("'\"");


        // toString runs before the finally clears the buffer, so the returned command keeps its
        // text.
        try {
            return sbuff.toString();
        } finally {
            sbuff.setLength(0);
        }
    }

    public static String generateShowTablesSQL(String _sMySQL, String _sName, String _sPassword, String _sDatabase) {
        StringBuffer sbuff = new StringBuffer();
        generateCommondPrefix(_sMySQL, _sName, _sPassword, sbuff);
        sbuff.append(" -e ");
        sbuff.append('"');
        sbuff.append("use ");
        sbuff.append(_sDatabase);
        sbuff.append(";");
        sbuff.append("show tables;");
        sbuff.append('"');
        try {
            return sbuff.toString();
        } finally {
            sbuff.setLength(0);
        }
    }

    private static void generateCommondPrefix(String _sMySQL, String _sName, String _sPassword, StringBuffer sbuff) {
        sbuff.append('"');
        sbuff.append(_sMySQL);
        sbuff.append('"');
        sbuff.append(" -u ");
        sbuff.append(_sName);
        // The password is appended directly after -p with no space, the form the client takes for
        // an inline password.
        sbuff.append(" -p");
        sbuff.append(_sPassword);
    }
}
