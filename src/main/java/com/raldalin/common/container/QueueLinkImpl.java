/*
 * A first-in first-out queue built on a singly linked chain of LinkNode that starts at a permanent
 * empty head node. push appends after the tail, pop unlinks the node right after the head, and
 * m_size counts the nodes. Every method is synchronized on the queue, so the head, tail and count
 * change together. The tail is null exactly when the queue is empty, and every method that changes
 * the chain keeps that rule.
 */
package com.raldalin.common.container;

public class QueueLinkImpl implements IQueue {

	/**
	 * Head node holding null. It is never handed out, and the first element is always its next.
	 */
	private LinkNode m_pole;
	private LinkNode m_last = null;
	private int m_size = 0;

	public QueueLinkImpl()
	{
		m_pole = new LinkNode( null, null );
	}

	public synchronized int size()
	{
		return m_size;
	}

	public synchronized boolean isEmpty()
	{
		if ( m_size == 0 ) {
			return true;
		}
		return false;
	}

	public synchronized void clear()
	{
		if ( m_size <= 0 ) {
			return;
		}

		// Unlinks nodes one at a time, so each removed node also drops its next link.
		while ( m_pole.hasNext() ) {
			m_pole.removeNext();
		}

		m_last = null;
		m_size = 0;
	}

	public synchronized void push( Object _element )
	{
		LinkNode node = new LinkNode( _element, null );
		// An empty queue has no tail, so the new node hangs off the head instead.
		if ( m_last == null ) {
			m_pole.setNext( node );
		}
		else {
			m_last.setNext( node );
		}
		m_last = node;
		m_size += 1;
	}

	public synchronized Object pop()
	{
		// For queue a,b this unlinks a and size goes 2->1. Popping b makes size 0 and resets the
		// tail. A null result means either an empty queue or a stored null.
		LinkNode top = m_pole.removeNext();
		if ( top == null ) {
			return null;
		}
		m_size -= 1;
		if ( m_size == 0 ) {
			m_last = null;
		}
		return top.getValue();
	}

	public synchronized int indexOf( Object _element )
	{
		int index = 0;
		LinkNode node = m_pole;
		while ( (node=node.getNext()) != null ) {
			// valueEquals uses equals and matches null to null. Indexes count from 0 at the first
			// element.
			if ( node.valueEquals( _element ) ) {
				return index;
			}
			index += 1;
		}
		return -1;
	}

	public synchronized boolean remove( Object _element )
	{
		LinkNode prev = m_pole, node;
		while ( (node=prev.getNext()) != null ) {
			if ( node.valueEquals( _element ) ) {
				// Only the first match is removed, with prev now linking past it.
				prev.setNext( node.getNext() );
				node.setNext(null);
				// keep the tail pointing into the list
				if ( m_last == node ) {
					// When prev is the head, the removed node was the only one, so the queue is
					// now empty.
					m_last = (prev == m_pole) ? null : prev;
				}
				m_size -= 1;
				return true;
			}
			prev = node;
		}
		return false;
	}

	public synchronized Object [] toArray()
	{
		// m_size equals the node count, so the array is filled exactly.
		Object [] result = new Object[m_size];

		int i = 0;
		LinkNode node = m_pole;
		while ( (node=node.getNext()) != null ) {
			result[ i++ ] = node.getValue();
		}
		return result;
	}

	@Override
	public synchronized String toString()
	{
		StringBuffer buffer = new StringBuffer();
		LinkNode node;
		int index = 0;
		Object value;
		try {
			node = m_pole;
			while ( (node=node.getNext()) != null ) {
				value = node.getValue();
				// Produces text like "[0]a[1]null" for elements a and null.
				buffer.append('[').append( index++ ).append(']');
				buffer.append( value==null ? "null" : value );
			}

			return buffer.toString();
		}
		finally {
			// The String is built before this runs, so resetting the buffer leaves the result
			// intact.
			buffer.setLength(0);
		}
	}

}
