package com.raldalin.util.object;

/**
 * For objects identified by a key; the key's type is left to the implementer.
 */
public interface IHaveKey
{
	/**
	 * Get the key of a object. <br>
	 * 
	 * The return type may be a string or a object.
	 * 
	 * @return Id of a object
	 */
	public Object getKey();
}
