package com.raldalin.common.container;

import com.raldalin.util.object.IHaveKey;

import java.util.Collection;
import java.util.Set;

/**
 * basic interface of container.<br>
 * a container is thread-safe, which means that you do not need any synchronized
 * operation on it except some special operation.
 */
public interface IContainer extends IClearable {

	public int getSize();

	public boolean isEmpty();

	public void put( Object _key, Object _content );

	public void put( IHaveKey _entry );

	/**
	 * remove the object having the key.<br>
	 * note that this method maybe does not clear the object.
	 */
	public void removeByKey( Object _key );

	/**
	 * lookup the object having the key.<br>
	 */
	public Object lookupByKey( Object _key );

	/**
	 * get all elements.<br>
	 */
	public Collection getElements();

	/**
	 * get all keys.<br>
	 */
	public Set getKeys();
}
