/*
 * Declares a clearable queue of objects that can also be searched, have elements removed by value,
 * and be copied to an array.
 */
package com.raldalin.common.container;

public interface IQueue extends IClearable{

	public void push( Object _element );

	public Object pop();

	public int size();

	public boolean isEmpty();

	public int indexOf( Object _element );

	public boolean remove( Object _element );

	public Object[] toArray();

}
