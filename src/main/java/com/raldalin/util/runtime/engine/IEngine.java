package com.raldalin.util.runtime.engine;

import com.raldalin.common.exception.PureException;
import com.raldalin.util.runtime.RuntimeStatus;

/**
 * engine representing a class whose application is independent with the business responsibility. it
 * manages on its own, and the main application just controls startup/shutdown.
 * 
 * note: if you need to read state, please refer to {@link RuntimeStatus}.
 */
public interface IEngine {

	/**
	 * get running status.
	 * 
	 * @return
	 */
	public RuntimeStatus getStatus();

	/**
	 * check if rnning.
	 * 
	 * @return
	 */
	public boolean isRunning();

	/**
	 * startup.
	 * 
	 * @throws PureException
	 */
	public void startup() throws PureException;

	/**
	 * shutdown.
	 * 
	 * @throws PureException
	 */
	public void shutdown() throws PureException;

	/**
	 * restart: shutdown then startup.
	 * 
	 * @throws PureException
	 */
	public void restart() throws PureException;

}
