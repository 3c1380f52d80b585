/*
 * Declares a single yes-or-no test on one element.
 */
package com.raldalin.common.container;

public interface IFilter {

	public boolean accept( Object _element );

}
