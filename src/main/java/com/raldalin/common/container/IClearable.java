package com.raldalin.common.container;

/**
 * Implementations empty themselves and also clear the objects they hold, as ContainerUtil does.
 */
public interface IClearable {

	/**
	 * clear the object and the objects it contained.<br>
	 */
	public void clear();

}
