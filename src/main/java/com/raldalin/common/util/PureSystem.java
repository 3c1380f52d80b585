/*
 * Keeps one process-wide map of system properties, merged from every .properties file that
 * ClassResourceUtil.listFiles returns under RESOURCE_PATH. getProperties builds the map on first
 * use, or startup builds it early. Every getter reads that same live map. shutdown empties and
 * drops the map, so the next read loads the files again.
 */
package com.raldalin.common.util;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.common.io.ClassResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PureSystem {
    private static final Logger logger = Logger.getLogger(PureSystem.class
            .getName());

    public final static String RESOURCE_PATH = "plugin/system/";

    public final static String RESOURCE_EXT = ".properties";

    private PureSystem() {
    }

    /**
     * Null means not loaded. The field is volatile so the unlocked read in getProperties sees a
     * map only after init has fully built it; keys and values are the Strings copied from
     * Properties.
     */
    private static volatile Map s_properties = null;

    public synchronized static void startup() throws PureException {
        // load properties in /plugin/system/*
        getProperties();
    }

    public synchronized static void shutdown() {
        // Clears the same map object that getProperties handed out, so callers still holding that
        // reference also see it empty.
        if (s_properties != null) {
            s_properties.clear();
            s_properties = null;
        }
    }

    /**
     * Loads on first use. The second null check inside the lock keeps two racing first callers
     * from both running init; the lock is the one startup and shutdown hold.
     */
    public final static Map getProperties() throws PureException {
        Map properties = s_properties;
        if (properties == null) {
            synchronized (PureSystem.class) {
                if (s_properties == null) {
                    init();
                }
                properties = s_properties;
            }
        }
        return properties;
    }

    public static String setProperty(String _sName, String _sValue)
            throws PureException {
        // Changes only the in-memory map and returns the previous value or null. No file is
        // written, so a shutdown followed by a reload drops the change.
        return (String) getProperties().put(_sName, _sValue);
    }

    public final static String getProperty(String _sName) {
        return getProperty(_sName, null);
    }

    public final static String getRequiredProperty(String _sName) {
        String sValue = getProperty(_sName, null);
        // An empty string counts as present; only an absent key throws, and the exception carries
        // the key name.
        if (sValue == null) {
            throw new PureRuntimeException(PureException.SYSTEM_PROPERTY_NOTFOUND,
                    _sName);
        }
        return sValue;
    }

    public static String getProperty(String _sName, String _sDefault) {
        try {
            String sValue = (String) getProperties().get(_sName);
            return (sValue == null ? _sDefault : sValue);
        } catch (Exception ex) {
            // A failed load surfaces as an unchecked exception, so these getters need no throws
            // clause. The map stays null, so the next call tries to load again.
            throw new RuntimeException(new StringBuilder(
                    "failed to fetch the property of " + _sName).toString(), ex);
        }
    }

    public final static String getFileEncoding() {
        return getProperty("file.encoding", "GBK");
    }

    public final static String getHtmlCharset() {
        return getProperty("html.charset", "UTF-8");
    }

    public final static String getRequestEncoding(String _sMethod) {
        // For example "POST" looks up request.encoding.POST; the HashMap lookup is case-sensitive.
        String sKey = new StringBuilder("request.encoding.").append(_sMethod)
                .toString();
        return getProperty(sKey, "iso8859-1");
    }

    public final static String getDatetimeFormat() {
        return getProperty("format.datetime", "yyyy-MM-dd HH:mm:ss");
    }

    public final static String getWebRootPath() {
        return getProperty("web.rootpath");
    }

    private final static void init() throws PureException {
        logger.debug("to load system properties ...");
        Properties properties = new Properties();
        try {
            File[] files = ClassResourceUtil.listFiles(RESOURCE_PATH, true);
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().toLowerCase()
                            .endsWith(RESOURCE_EXT)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(new StringBuilder(
                                    "to load system properties from ").append(
                                    files[i].getAbsolutePath()).toString());
                        }
                        InputStream stream = new FileInputStream(files[i]);
                        try {
                            // All files load into one Properties object, so a later file overrides
                            // an earlier one for the same key, in the order listFiles returns
                            // them.
                            properties.load(stream);
                        } finally {
                            stream.close();
                        }
                    }
                }
            }
            // Assigned only after every file has loaded, so a failure leaves s_properties null and
            // no partial map is ever seen. With no matching files the map is empty but non-null,
            // so no reload happens.
            s_properties = new HashMap(properties);
        } catch (Exception ex) {
            throw new PureException(
                    800,
                    "failed to load system properties from " + RESOURCE_PATH,
                    ex);
        } finally {
            // The HashMap above holds its own copy of the entries, so clearing the Properties does
            // not empty it.
            properties.clear();
        }
        logger.debug("loaded successfully system properties.");
    }

}
