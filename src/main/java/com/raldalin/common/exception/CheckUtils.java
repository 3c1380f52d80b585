/*
 * Static guards that throw PureException: a null request gives INVALID_REQUEST, and an element
 * whose name differs from the expected one gives code 501 naming both.
 */
package com.raldalin.common.exception;

import org.dom4j.Element;

/**
 * 全局状态检查工具。
 *
 */
public class CheckUtils
{
	public static void checkRequestNotNull(Object _obj) throws PureException
	{
		if (_obj == null) throw new PureException(PureException.INVALID_REQUEST, "Request can't be null");
	}
	
	public static void checkElementName(Element _ele, String _sName) throws PureException
	{
		if (!_ele.getName().equals(_sName)) throw new PureException(501, new StringBuilder("Element must be named ").append(_sName).append(", but is ").append(_ele.getName()).toString());
	}
}
