/*
 * Object pool contract: prepare it, take objects with get, return them with free, and read limits
 * and counts.
 */
package com.raldalin.common.cache;

import com.raldalin.common.container.IClearable;
import com.raldalin.common.exception.PureException;

public interface IPool extends IClearable
{
    void insureReady() throws PureException;

    Object get() throws PureException;

    void free(Object p_obj);

    int getMaxSize();

    int getInitSize();

    int getWaitTimeout();

    int getBusyNum();

    int getAvailNum();

    int getTotalNum();
}
