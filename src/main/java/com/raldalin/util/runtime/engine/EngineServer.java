/*
 * Runs as one process-wide server that reads engine definitions from a classpath resource and
 * starts and stops them as a unit, using the guarded startup and shutdown of EngineBase. doStartup
 * loads the beans into an insertion-ordered map keyed by id and starts each one in file order.
 * doShutdown walks the same beans in reverse, stops each engine that was created, then clears the
 * map so the next startup rereads the file. A failing engine aborts startup unless its bean
 * ignores failures. When startup aborts, EngineBase then calls shutdown, which stops the engines
 * already started.
 */
package com.raldalin.util.runtime.engine;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.io.ClassResourceUtil;
import com.raldalin.common.util.TimeUtil;
import com.raldalin.util.xml.XMLUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * server working on the engines with the applications as extension plug-ins.
 * <p>
 * the startup/shutdown of engines is like a stack; shutdown should be the reverse order of
 * startup.
 */
public class EngineServer extends EngineBase {

	private static final Logger logger = Logger.getLogger(EngineServer.class.getName());

	/**
	 * When this resource does not resolve to a file, no beans load and startup succeeds with no
	 * engines.
	 */
	public static final String RESOURCE = "plugin/engines-plugin.xml";

	/**
	 * Insertion order fixes the startup order and the reverse shutdown order. A duplicate id
	 * replaces the earlier bean but keeps its original position.
	 */
	private Map m_hEngineBeans = new LinkedHashMap();

	/**
	 * Set on each startup and not cleared by shutdown.
	 */
	private Date m_dtStartTime = null;
	
	// -------------------- life cycle --------------------

	private static EngineServer s_instance = new EngineServer();

	/**
	 * get single instance.
	 * 
	 * @return
	 */
	public static EngineServer getInstance() {
		return s_instance;
	}

	private EngineServer() {
	}

	/**
	 * get startup time: available after starup. 
	 * @return startup time
	 */
	public Date getStartTime() {
		return m_dtStartTime;
	}
	
	// -------------------- startup/shutdown --------------------

	/**
	 * startup engines. load engineClass and eachEngine.start.
	 * 
	 * @throws PureException
	 */
	public void doStartup() throws PureException {
		// Recorded before loading, so a failed attempt still sets the time.
		m_dtStartTime = TimeUtil.now();

		Runtime runtime = Runtime.getRuntime();
		if (logger.isInfoEnabled()) {
			logger.info("engine server: to start ...");
			// Two integer divisions truncate to whole megabytes: 1,572,864 free bytes logs as 1M.
			logger.info("memeory before start: free/total=" + runtime.freeMemory() / 1024 / 1024
					+ "M/" + runtime.totalMemory() / 1024 / 1024 + "M");
		}

		//load
		this.loadEngineBeans();

		Iterator itr = this.getEngineBeans().iterator();
		while (itr.hasNext()) {
			EngineBean bean = (EngineBean) itr.next();
			logger.debug("engine server: to start " + bean.getName());
			try {
				bean.getEngine(true).startup();
			} catch (Exception ex) {
				// Catching Exception also covers the unchecked instantiation error from getEngine.
				// It is rewrapped as SERVICE_STARTUP with the bean name.
				PureException ex2 = new PureException(PureException.SERVICE_STARTUP, bean.getName(), ex);
				logger.error("failed to start engine " + bean.getName(), ex2);
				//rethrow if not ignore failure
				if (!bean.isIgnoreFailure()) {
					throw ex2;
				}
			}
		} // each

		System.gc();

		if (logger.isInfoEnabled()) {
			logger.info("engine server: started");
			logger.info("memeory after start: free/total=" + runtime.freeMemory() / 1024 / 1024
					+ "M/" + runtime.totalMemory() / 1024 / 1024 + "M");
		}
	}

	/**
	 * shutdown engines.
	 */
	public void doShutdown() throws PureException {

		Runtime runtime = Runtime.getRuntime();
		if (logger.isInfoEnabled()) {
			logger.info("engine server: to shut down ...");
			logger.info("memeory before shutdown: free/total=" + runtime.freeMemory() / 1024 / 1024
					+ "M/" + runtime.totalMemory() / 1024 / 1024 + "M");
		}

		//shutdown in stack way: layed later shutdown 1st
		Object[] beans = this.getEngineBeans().toArray();
		for (int i = beans.length - 1; i >= 0; i--) {
			EngineBean bean = (EngineBean) beans[i];
			IEngine engine = bean.getEngine(false);
			if (engine != null) {
				try {
					engine.shutdown();
				} catch (Exception ex) {
					PureException ex2 = new PureException(PureException.SERVICE_SHUTDOWN, bean.getName(), ex);
					// Logged and not rethrown, so one failing engine does not stop the remaining
					// engines from shutting down.
					logger.error("failed to shutdown engine " + bean.getName(), ex2);
				}
			}
		} //each

		// Dropping the beans drops their engine instances, so a restart creates fresh engines from
		// the resource.
		m_hEngineBeans.clear();
		System.gc();

		if (logger.isInfoEnabled()) {
			logger.info("engine server: shutted down");
			logger.info("memeory after shutdown: free/total=" + runtime.freeMemory() / 1024 / 1024
					+ "M/" + runtime.totalMemory() / 1024 / 1024 + "M");
		}

	}

	//  -------------------- application --------------------

	/**
	 * get engine bean.
	 * 
	 * @param _sId
	 * @return
	 */
	public EngineBean getEngineBean(String _sId) {
		// Returns null for an unknown id, and for every id after shutdown.
		return (EngineBean) m_hEngineBeans.get(_sId);
	}

	/**
	 * get all loaded engine beans.
	 * 
	 * @return
	 */
	public Collection getEngineBeans() {
		// A live view of the map, so it empties when shutdown clears the map.
		return m_hEngineBeans.values();
	}

	//  -------------------- engine --------------------
	 
	private void loadEngineBeans() throws PureException {
		logger.debug("engine server: to load beans from " + EngineServer.RESOURCE);
		//load from resource
		String sFileName = ClassResourceUtil.mapFullPath(EngineServer.RESOURCE, false);
		if (sFileName != null) {
			Element xml = XMLUtil.fileToElement(sFileName);
			List list = xml.elements("engine");
			for (int i = 0; i < list.size(); i++) {
				Element element = (Element) list.get(i);
				EngineBean bean = new EngineBean();
				bean.fromXML(element);
				// Keyed by the id attribute. Beans with no id share the single null key, and the
				// last one wins.
				m_hEngineBeans.put(bean.getId(), bean);
			}
		}
		// Logs null as the file name when the resource was not found.
		logger.debug("engine server: loaded beans from " + sFileName);
	}
}
