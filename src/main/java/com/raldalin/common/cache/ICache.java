/*
 * Keyed store contract: count, look up, insert and remove by key, and clear.
 */
package com.raldalin.common.cache;

import com.raldalin.common.container.IClearable;

public interface ICache extends IClearable
{
    int size();

    Object get(Object p_oKey);

    void put(Object p_oKey, Object p_oValue);

    Object remove(Object p_oKey);
}
