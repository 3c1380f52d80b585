/*
 * Keeps an optional parameter string for subclass comparators, normalized so that subclasses only
 * need to test for null.
 */
package com.raldalin.util.sort;

import java.util.Comparator;

/**
 * base class implementing parameters.
 */
public abstract class ComparatorBase implements Comparator {
	protected String m_sParameters = null; // may be null

	public ComparatorBase() {
	}

	public ComparatorBase(String p_sParameters) {
		setParameters(p_sParameters);
	}

	public String getParamters() {
		return this.m_sParameters;
	}

	public void setParameters(String p_sParameters) {
		// Null, empty and whitespace-only input all store null. "  a b " is stored as "a b".
		if ((p_sParameters == null) || ((p_sParameters = p_sParameters.trim()).length() == 0)) {
			this.m_sParameters = null;
		} else {
			this.m_sParameters = p_sParameters;
		}

	}
}
