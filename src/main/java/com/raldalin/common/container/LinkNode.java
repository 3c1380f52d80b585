package com.raldalin.common.container;

public class LinkNode {

	private Object m_value;
	private LinkNode m_next;

	public LinkNode( Object _value, LinkNode _next )
	{
		setValue( _value );
		setNext( _next );
	}

	public void setValue( Object value )
	{
		m_value = value;
	}

	public Object getValue()
	{
		return m_value;
	}

	public void setNext( LinkNode next )
	{
		m_next = next;
	}

	public LinkNode getNext()
	{
		return m_next;
	}

	/**
	 * Two nulls count as equal; otherwise the stored value's equals decides.
	 */
	public boolean valueEquals( Object _value )
	{
		if ( m_value == null ) {
			if ( _value == null ) {
				return true;
			}
			return false;
		}
		return m_value.equals( _value );
	}

	/**
	 * remove the next of this node.<br>
	 * @return the next node of this node if it is not null, and new
	 * next of this node will be the next of the next
	 */
	public LinkNode removeNext()
	{
		if ( m_next == null ) {
			return null;
		}
		LinkNode next = m_next;

		m_next = m_next.getNext();
		next.setNext(null);

		return next;
	}

	public boolean hasNext()
	{
		if ( m_next != null ) {
			return true;
		}
		return false;
	}

}
