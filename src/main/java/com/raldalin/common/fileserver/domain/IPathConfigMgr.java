package com.raldalin.common.fileserver.domain;

import com.raldalin.common.container.IClearable;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.fileserver.PathConfig;

/**
 * path config manager,a cached service for all PathConfig
 * <p>
 * {@link PathConfig}
 * <p>
 */
public interface IPathConfigMgr extends IClearable
{
	/**
	 * force to ensure path config manager ready
	 * <p>
	 * @throws PureException
	 */
	public void ensureReady() throws PureException;
	
	/**
	 * get path config
	 * <p>
	 * @param _sFlag  Flag of path config
	 * @param _bRequired return value required or not
	 * @return path config
	 * @exception PureException
	 */
	public PathConfig lookupByFlag(String _sFlag, boolean _bRequired) throws PureException;
}
