package com.raldalin.util.runtime.engine;

import com.raldalin.common.exception.PureException;
import com.raldalin.util.runtime.RuntimeStatus;

import org.apache.log4j.Logger;

/**
 * base of engine.
 * 
 * note: <BR>
 *            1. shutdown/restart allowed always. <BR>
 *            2. startup called only when not running.
 */
public abstract class EngineBase implements IEngine {
	private static final Logger logger = Logger.getLogger(EngineBase.class.getName());

	private RuntimeStatus m_status = new RuntimeStatus();

	// -------------------- state --------------------

	/**
	 * get running status.
	 * 
	 * @return
	 */
	public RuntimeStatus getStatus() {
		return m_status;
	}

	/**
	 * check if running.
	 * 
	 * @return
	 */
	public boolean isRunning() {
		return m_status.isRunning();
	}

	// -------------------- startup/shutdown --------------------

	/**
	 * startup only when not in running state
	 * 
	 */
	public final synchronized void startup() throws PureException {
		// When already running this is a no-op, so repeated startup calls are harmless.
		if (m_status.isRunning()) {
			return;
		}
		// A loading or suspending state left by an earlier failure is cleared by a full shutdown
		// before loading again.
		if (!m_status.isStopped()) {
			shutdown();
		}

		m_status.setLoading();
		try {
			doStartup();
			m_status.setRunning();
		} catch (PureException ex) {
			// Undo whatever doStartup got through. If that cleanup also fails, force the stopped
			// state and log it so the next startup begins from stopped, then rethrow the original
			// startup error.
			try {
				shutdown();
			} catch (PureException ex2) {
				m_status.setStopped();
				logger.error("shutdown when failed to startup", ex2);
			}
			throw ex;
		}
	}

	/**
	 * shutdown only when not in stopped state
	 * 
	 */
	public final synchronized void shutdown() throws PureException {
		if (m_status.isStopped()) {
			return;
		}

		// If doShutdown throws, the status stays suspending, and the next startup runs shutdown
		// again.
		m_status.setSuspending();
		doShutdown();
 		m_status.setStopped();

		System.gc();
	} 

	/**
	 * restart: shutdown then startup.
	 * 
	 */
	public final synchronized void restart() throws PureException {
		shutdown();
		startup();
	}
	
	// -------------------- internal method --------------------

	/**
	 * do startup: subclass should implement this.
	 * 
	 * @throws PureException
	 */
	protected abstract void doStartup() throws PureException;

	/**
	 * do shutdown: subclass should implement this.
	 * 
	 * @throws PureException
	 */
	protected abstract void doShutdown() throws PureException;

}
