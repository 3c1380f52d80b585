package com.raldalin.common.fileserver.domain;

import com.raldalin.common.container.ContainerUtil;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.fileserver.PathConfig;
import com.raldalin.common.io.ClassResourceUtil;
import com.raldalin.util.xml.XMLUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * cache of path config informations
 * <p>
 * this class caches the path config datas so the file is not read & parsed often
 * <p>
 */
public class PathConfigMgrImpl implements IPathConfigMgr
{
	/**
	 * Classpath-relative name of the XML file read by load(); mapFullPath resolves it to a file
	 * path.
	 */
	public static final String RESOURCE = "filefactory.cfg.xml";

	public PathConfigMgrImpl()
	{}

	public void clear()
	{
		ContainerUtil.clear(m_cache);
		m_bReady = false;
	}

	public void ensureReady()
	{
		if (m_bReady) return;
		synchronized (this)
		{
			// Checked again under the lock so that only one thread runs load(); threads that
			// waited see the flag already set and return.
			if (m_bReady) return;
			else
			{
				load();
				// Set only when load() succeeds; a failed load throws 411 and the next call reads
				// the file again.
				m_bReady = true;
			}
		}
	}

	public PathConfig lookupByFlag(String _sFlag, boolean _bRequired)
	{
		ensureReady();
		// Flags are stored and looked up upper-cased, so their case does not matter. Nothing
		// matching gives null, or 412 when the config is required.
		PathConfig config = (PathConfig)m_cache.get(_sFlag.toUpperCase());
		if (config == null && _bRequired)
			throw new PureException(PureException.FS_PATHCONFIG_NOTFOUND, _sFlag);
		return config;
	}

	private void load()
	{
		List list = null;
		try
		{
			String sResourceFile = ClassResourceUtil.mapFullPath(RESOURCE, true);
			Element xml = XMLUtil.fileToElement(sResourceFile);
			list = xml.element("path-config").elements("path");
			for (int i = 0; i < list.size(); i++)
			{
				PathConfig config = new PathConfig();
				config.fromXML((Element)list.get(i));					
				// A later <path> with the same flag replaces the earlier entry.
				m_cache.put(config.getFlag().toUpperCase(), config);
			}
			
		}
		catch (Exception ex)
		{
			throw new PureException(PureException.FS_LOAD_PATHCONFIG, RESOURCE, ex);
		}
		finally
		{
			if (list != null) list.clear();
		}
	}

	private Map m_cache = new HashMap(4);
	private volatile boolean m_bReady = false;
}
