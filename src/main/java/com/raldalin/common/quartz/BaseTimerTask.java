/*
 * Base for java.util.Timer tasks that gives subclasses a logger named after their concrete class.
 */
package com.raldalin.common.quartz;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class BaseTimerTask extends TimerTask {
	protected Logger log = Logger.getLogger(this.getClass());
	 public abstract void run();
	
	
}
