package com.raldalin.common.container;

public class Pager {

	//
	// ATTRIBUTES
	//

	private int m_nPageSize =20;
	private int m_nItemCount = 0;
	private int m_nCurrPageIndex = 0;

	/**
	 * Page count and current page size are recomputed lazily on the next read after any setter
	 * changes something.
	 */
	private boolean m_bNeedRefresh = true;	// let it refresh the following attributes automatically
	private int m_nPageCount = 0;
	private int m_nCurrPageSize = 0;

	//
	// METHODS
	//

	public Pager()
	{
	}

	/**
	 * Each setter validates its argument and throws RuntimeException for an illegal value.
	 */
	public Pager( int _nItemCount, int _nPageSize, int _nCurrPageIndex )
	{
		setItemCount(_nItemCount);
		setPageSize(_nPageSize);
		setCurrPageIndex(_nCurrPageIndex);
	}

	/**
	 * get the total items count of the container.<br>
	 */
	public int getItemCount()
	{
		return m_nItemCount;
	}

	/**
	 * set the total items count of the container.<br>
	 * it cannot be less than 0.
	 */
	public void setItemCount( int _nItemCount )
	{
		// An unchanged value returns before validation and does not mark the pager for refresh.
		if ( m_nItemCount == _nItemCount )
			return;

		if ( _nItemCount < 0 ) {
			throw new RuntimeException( new StringBuilder("illegal items total count: ").
					append( _nItemCount ).toString() );
		}

		m_nItemCount = _nItemCount;

		setModified();
	}

	public int getPageSize()
	{
		return m_nPageSize;
	}

	/**
	 * set the number of items in a page.<br>
	 * it must be larger than 0.
	 */
	public void setPageSize( int _nPageSize )
	{
		if ( m_nPageSize == _nPageSize )
			return;

		if ( _nPageSize <= 0 ) {
			throw new RuntimeException( new StringBuilder("illegal page size: ").
					append( _nPageSize ).toString() );
		}

		m_nPageSize = _nPageSize;

		setModified();
	}

	/**
	 * get the current page index of the container.<br>
	 */
	public int getCurrPageIndex()
	{
		refreshIfNeeded();
		return m_nCurrPageIndex;
	}

	public void setCurrPageIndex( int _nCurrPageIndex )
	{
		// The stored index may later be lowered by refreshIfNeeded if it lies past the last page.
		if ( m_nCurrPageIndex == _nCurrPageIndex )
			return;

		if ( _nCurrPageIndex < 0 ) {
			throw new RuntimeException( new StringBuilder("illegal page index: ").
						append( _nCurrPageIndex ).toString() );
		}
		m_nCurrPageIndex = _nCurrPageIndex;

		setModified();
	}

	public int getPageCount()
	{
		refreshIfNeeded();
		return m_nPageCount;
	}

	/**
	 * get the size of the current page.<br>
	 * 0 if there are no items in the container, 1 to page size otherwise.
	 */
	public int getCurrPageSize()
	{
		refreshIfNeeded();
		return m_nCurrPageSize;
	}

	public boolean isFirst()
	{
		refreshIfNeeded();
		if ( m_nCurrPageIndex == 0 )
			return true;

		return false;
	}

	public boolean isLast()
	{
		refreshIfNeeded();
		// With no items the page count is 0, so this is never true.
		if ( m_nCurrPageIndex == (m_nPageCount-1) )
			return true;

		return false;
	}

	/**
	 * Both return a page index and do not move the current page.
	 */
	public int previous()
	{
		return (isFirst() ? 0 : (m_nCurrPageIndex-1));
	}

	public int next()
	{
		return (isLast() ? m_nCurrPageIndex : (m_nCurrPageIndex+1));
	}

	/**
	 * get the index of the first item of current page.<br>
	 * the index of the items of all pages is based on 0.
	 */
	public int getFirstItemIndex()
	{
		refreshIfNeeded();
		// For example, page 2 with page size 20 starts at item 40.
		return (m_nCurrPageIndex*m_nPageSize);
	}

	/**
	 * get the index of the last item of current page.<br>
	 * the index of the items of all pages is based on 0.
	 */
	public int getLastItemIndex()
	{
		refreshIfNeeded();
		// For example, 45 items on page 2 give 40+5-1 = 44. With no items this is one less than
		// the first index.
		return (m_nCurrPageIndex*m_nPageSize)+m_nCurrPageSize-1;
	}

	//
	// PRIVATE METHODS
	//

	private void setModified()
	{
		if ( !m_bNeedRefresh ) {
			m_bNeedRefresh = true;
		}
	}

	private void refreshIfNeeded()
	{
		if ( !m_bNeedRefresh ) {
			return;
		}

		// With no items the current index is left unchanged.
		if ( m_nItemCount <= 0 ) {
			m_nPageCount = 0;
			m_nCurrPageSize = 0;
		}
		else {
			// Rounds up: 45 items at 20 per page gives 2, then 45 > 40 adds a third page.
			m_nPageCount = m_nItemCount/m_nPageSize;
			if ( m_nItemCount > (m_nPageCount*m_nPageSize) ) { //< overflow?, add 1 to fit it
				m_nPageCount += 1;
			}

			// check the page index
			if ( m_nCurrPageIndex >= m_nPageCount ) {
				m_nCurrPageIndex = m_nPageCount-1;
			}

			// check the current page size
			if ( m_nCurrPageIndex < (m_nPageCount-1) ) {
				m_nCurrPageSize = m_nPageSize;
			}
			else {
				// Only the last page can be partial: 45 - 2*20 = 5 items.
				m_nCurrPageSize = (m_nItemCount - (m_nCurrPageIndex * m_nPageSize));
			}
		}

		m_bNeedRefresh = false;	// OK, it has been refreshed
	}
}
