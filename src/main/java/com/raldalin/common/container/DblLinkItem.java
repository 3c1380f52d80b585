/*
 * A node of a doubly linked list holding one value plus its previous and next neighbours. The
 * insert and detach methods rewrite the neighbours' protected link fields directly, so a list is
 * just a chain of these nodes with no separate list object.
 */
package com.raldalin.common.container;

/**
 * The double-linked-list item node.
 */
public class DblLinkItem {

	//
	// ATTRIBUTES
	//

	protected Object m_value = null;
	protected DblLinkItem m_nextItem = null;
	protected DblLinkItem m_prevItem = null;

	//
	// METHODS
	//

	public DblLinkItem()
	{
	}

	public DblLinkItem( Object p_value, DblLinkItem p_prevItem, DblLinkItem p_nextItem )
	{
		setValue( p_value );
		setPrevious( p_prevItem );
		setNext( p_nextItem );
	}

	public Object getValue()
	{
		return m_value;
	}

	public void setValue( Object p_content )
	{
		m_value = p_content;
	}

	public DblLinkItem getNext()
	{
		return m_nextItem;
	}

	public void setNext( DblLinkItem p_nextItem )
	{
		m_nextItem = p_nextItem;
	}

	public DblLinkItem getPrevious()
	{
		return m_prevItem;
	}

	public void setPrevious( DblLinkItem p_prevItem )
	{
		m_prevItem = p_prevItem;
	}

	/**
	 * Joins the neighbours to each other. For A<->B<->C, B.detach(false) gives A<->C while B still
	 * refers to A and C, which no longer point back to it.
	 */
	public void detach( boolean p_bClearLink )
	{
		if ( m_prevItem != null ) {
			m_prevItem.m_nextItem = m_nextItem;
		}

		if ( m_nextItem != null ) {
			m_nextItem.m_prevItem = m_prevItem;
		}

		if ( p_bClearLink ) {
			m_prevItem = null;
			m_nextItem = null;
		}
	}

	public void detach()
	{
		detach(false);
	}

	/**
	 * insert this item after the specific item.<br>
	 */
	public void insertAfter( DblLinkItem p_item )
	{
		// Only p_item is locked. This item's old neighbours are not updated, so it is assumed not
		// to be in a list already.
		synchronized (p_item) {
			// For A<->C, B.insertAfter(A) gives A<->B<->C: B takes C as next, C points back to B,
			// then A's next becomes B.
			m_nextItem = p_item.m_nextItem;
			if ( m_nextItem != null ) {
				m_nextItem.m_prevItem = this;
			}

			p_item.m_nextItem = this;
			m_prevItem = p_item;
		}
	}

	/**
	 * insert this item before the specific item.<br>
	 */
	public void insertBefore( DblLinkItem p_item )
	{
		synchronized (p_item) {
			// Mirror of insertAfter: for A<->C, B.insertBefore(C) links A to B and B to C.
			m_prevItem = p_item.m_prevItem;
			if ( m_prevItem != null ) {
				m_prevItem.m_nextItem = this;
			}

			m_nextItem = p_item;
			p_item.m_prevItem = this;
		}
	}
}
