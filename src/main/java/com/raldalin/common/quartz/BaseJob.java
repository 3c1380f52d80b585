/*
 * Base for Quartz jobs: each subclass gets a log4j logger named after its concrete class and must
 * implement execute itself.
 */
package com.raldalin.common.quartz;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class BaseJob implements Job ,Serializable{
	protected Logger log = Logger.getLogger(this.getClass());
   public abstract void execute(JobExecutionContext context)
			throws JobExecutionException;
}
