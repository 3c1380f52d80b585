/*
 * A key/value store backed by one HashMap. Writes, removals and lookups lock on that map. clear
 * empties the map and, through ContainerUtil, each value that is itself a map, collection,
 * iterator or IClearable.
 */
package com.raldalin.common.container;

import com.raldalin.util.object.IHaveKey;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * implements IContainer based on HashMap.<br>
 */
public class HashContainer implements IContainer {

	private HashMap m_hMap;

	//
	// Constructors
	//

	public HashContainer()
	{
		m_hMap = new HashMap();
	}

	public HashContainer( int _initCapacity )
	{
		m_hMap = new HashMap(_initCapacity);
	}

	/**
	 * clear the container and the objects it contained.<br>
	 */
	public void clear()
	{
		synchronized (m_hMap) {
			// Values are emptied recursively before the map, under the same lock that put uses.
			ContainerUtil.clear(m_hMap);	// clear
		}
	}

	//
	// IContainer implemented methods
	//

	public int getSize()
	{
		return m_hMap.size();
	}

	public boolean isEmpty()
	{
		if ( getSize() == 0 )
			return true;

		return false;
	}

	public void put( Object _key, Object _content )
	{
		synchronized (m_hMap) {
			m_hMap.put( _key, _content );
		}
	}

	public void put( IHaveKey _entry )
	{
		// Stores the entry under its own key, so an entry whose getKey() returns "a" is found by
		// lookupByKey("a").
		put( _entry.getKey(), _entry );
	}

	public void removeByKey( Object _key )
	{
		synchronized (m_hMap) {
			m_hMap.remove( _key );
		}
	}

	public Object lookupByKey( Object _key )
	{
		synchronized (m_hMap) {
			return m_hMap.get( _key );
		}
	}

	public Collection getElements()
	{
		// Returns the map's live view without locking, so later puts and removals show through it.
		return m_hMap.values();
	}

	public Set getKeys()
	{
		return m_hMap.keySet();
	}
}
