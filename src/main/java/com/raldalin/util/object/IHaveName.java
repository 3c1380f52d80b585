/*
 * Contract for objects that expose a name through getName.
 */
package com.raldalin.util.object;

public interface IHaveName
{
	public String getName();
}
