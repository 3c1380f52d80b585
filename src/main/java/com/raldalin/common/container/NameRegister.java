package com.raldalin.common.container;

import java.util.HashMap;
import java.util.Set;

/**
 * Maps names to integer ids.<br>
 */
public class NameRegister implements IClearable {

	private HashMap m_mapping = new HashMap();

	//
	// METHODS
	//

	public NameRegister()
	{
	}

	public void clear()
	{
		m_mapping.clear();
	}

	/**
	 * Registering a name again replaces its id; different names may share one id.
	 */
	public void register( String _sName, int _nId )
	{
		m_mapping.put( _sName, new Integer(_nId) );
	}

	public boolean contains( String _sName )
	{
		return m_mapping.containsKey(_sName);
	}

	/**
	 * Only absent names give the default, because register never stores null.
	 */
	public int lookup( String _sName, int _nDefault )
	{
		Integer value = (Integer) m_mapping.get(_sName);
		if ( value == null ) {
			return _nDefault;
		}
		return value.intValue();
	}

	/**
	 * return Set containing entries in this NameRegister.
	 */
	public Set entrySet()
	{
		// Live, unsynchronized views of the mapping.
		return m_mapping.entrySet();
	}

	/**
	 * return Set containing the names in this NameRegister.
	 */
	public Set names()
	{
		return m_mapping.keySet();
	}
}
