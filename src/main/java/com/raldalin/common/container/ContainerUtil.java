/*
 * Recursively empties containers. clear(Object) picks the IClearable, Map, Collection or Iterator
 * overload by runtime type, and each of those walks its elements back through clear(Object), so
 * nested maps, collections and clearable values are emptied before the thing holding them.
 * Elements of any other type are left untouched.
 */
package com.raldalin.common.container;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * util operation of container.<br>
 * for example, clearing a Map instance and the values it holds.
 */
public class ContainerUtil {

	protected ContainerUtil() {
	}

	public static void clear( IClearable _clearable )
	{
		if ( _clearable != null ) {
			_clearable.clear();
		}
	}

	public static void clear( Map _map )
	{
		if ( _map == null || _map.isEmpty() ) {
			return;
		}

		// Values are emptied while the map still holds them; keys are never cleared.
		clear( _map.values().iterator() );

		_map.clear();
	}

	public static void clear( Collection _collection )
	{
		if ( _collection == null || _collection.isEmpty() ) {
			return;
		}

		clear( _collection.iterator() );

		// A collection whose clear throws, such as UnsupportedOperationException, keeps its
		// elements, though each has already been emptied.
		try {
			_collection.clear();
		}
		catch ( Exception e ) {
			// not implemented
		}
	}

	public static void  clear( Iterator _itr )
	{
		Object element;

		while ( _itr.hasNext() ) {
			element = _itr.next();

			if ( element != null ) {
				// element is typed Object, so this resolves to clear(Object), which dispatches on
				// runtime type.
				clear(element);
			}
		}
	}

	public static void clear( Object _item )
	{
		if ( _item == null ) {
			return;
		}

		if ( _item instanceof IClearable ) {
			((IClearable) _item).clear();
		}
		else if ( _item instanceof Map ) {
			clear((Map) _item);
		}
		else if ( _item instanceof Collection ) {
			clear((Collection)_item);
		}
		else if ( _item instanceof Iterator ) {
			clear((Iterator) _item);
		}
	}
}
