/*
 * Supplies JUnit assertions for whole arrays and for dom4j XML trees. Each array overload checks
 * nulls first, then length, then every element in index order, and the failure message names the
 * index that differs. The float and double overloads compare elements within a caller-given delta.
 * XML strings are parsed into elements and compared recursively: element name, then attributes as
 * name-to-value maps, then child elements matched by position.
 */
package com.raldalin.common.junit;

import com.raldalin.common.exception.PureException;
import com.raldalin.util.xml.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class AssertUtil {
	/**
	 * A null expected array passes only when actual is null too. Otherwise actual must be non-null
	 * and of equal length before elements are compared, which also keeps the loop from indexing
	 * past actual's end. Example: {"a","b"} against {"a","c"} passes the length check and fails
	 * with "assert index[1]".
	 */
	public static void assertEquals(String[] _expected, String[] _actual) {
		if (_expected != null) {
			Assert.assertNotNull(_actual);
			Assert.assertEquals("assert length", _expected.length,
					_actual.length);
			for (int i = 0; i < _expected.length; i++) {
				Assert.assertEquals("assert index[" + i + "]", _expected[i],
						_actual[i]);
			}
		} else {
			Assert.assertNull("expected is null", _actual);
		}
	}

	public static void assertEquals(int[] _expected, int[] _actual) {
		if (_expected != null) {
			Assert.assertNotNull(_actual);
			Assert.assertEquals("assert length", _expected.length,
					_actual.length);
			for (int i = 0; i < _expected.length; i++) {
				Assert.assertEquals("assert index[" + i + "]", _expected[i],
						_actual[i]);
			}
		} else {
			Assert.assertNull("expected is null", _actual);
		}
	}

	public static void assertEquals(long[] _expected, long[] _actual) {
		if (_expected != null) {
			Assert.assertNotNull(_actual);
			Assert.assertEquals("assert length", _expected.length,
					_actual.length);
			for (int i = 0; i < _expected.length; i++) {
				Assert.assertEquals("assert index[" + i + "]", _expected[i],
						_actual[i]);
			}
		} else {
			Assert.assertNull("expected is null", _actual);
		}
	}

	public static void assertEquals(short[] _expected, short[] _actual) {
		if (_expected != null) {
			Assert.assertNotNull(_actual);
			Assert.assertEquals("assert length", _expected.length,
					_actual.length);
			for (int i = 0; i < _expected.length; i++) {
				Assert.assertEquals("assert index[" + i + "]", _expected[i],
						_actual[i]);
			}
		} else {
			Assert.assertNull("expected is null", _actual);
		}
	}

	public static void assertEquals(byte[] _expected, byte[] _actual) {
		if (_expected != null) {
			Assert.assertNotNull(_actual);
			Assert.assertEquals("assert length", _expected.length,
					_actual.length);
			for (int i = 0; i < _expected.length; i++) {
				Assert.assertEquals("assert index[" + i + "]", _expected[i],
						_actual[i]);
			}
		} else {
			Assert.assertNull("expected is null", _actual);
		}
	}

	public static void assertEquals(boolean[] _expected, boolean[] _actual) {
		if (_expected != null) {
			Assert.assertNotNull(_actual);
			Assert.assertEquals("assert length", _expected.length,
					_actual.length);
			for (int i = 0; i < _expected.length; i++) {
				Assert.assertEquals("assert index[" + i + "]", _expected[i],
						_actual[i]);
			}
		} else {
			Assert.assertNull("expected is null", _actual);
		}
	}

	public static void assertEquals(char[] _expected, char[] _actual) {
		if (_expected != null) {
			Assert.assertNotNull(_actual);
			Assert.assertEquals("assert length", _expected.length,
					_actual.length);
			for (int i = 0; i < _expected.length; i++) {
				Assert.assertEquals("assert index[" + i + "]", _expected[i],
						_actual[i]);
			}
		} else {
			Assert.assertNull("expected is null", _actual);
		}
	}

	/**
	 * Each element may differ from its expected value by at most _delta; for example, 1.0 against
	 * 1.05 passes with a delta of 0.1 and fails with 0.01.
	 */
	public static void assertEquals(double[] _expected, double[] _actual,
			double _delta) {
		if (_expected != null) {
			Assert.assertNotNull(_actual);
			Assert.assertEquals("assert length", _expected.length,
					_actual.length);
			for (int i = 0; i < _expected.length; i++) {
				Assert.assertEquals("assert index[" + i + "]", _expected[i],
						_actual[i], _delta);
			}
		} else {
			Assert.assertNull("expected is null", _actual);
		}
	}

	public static void assertEquals(float[] _expected, float[] _actual,
			double _delta) {
		if (_expected != null) {
			Assert.assertNotNull(_actual);
			Assert.assertEquals("assert length", _expected.length,
					_actual.length);
			for (int i = 0; i < _expected.length; i++) {
				// Both floats are widened to double and compared against the double _delta.
				Assert.assertEquals("assert index[" + i + "]", _expected[i],
						_actual[i], _delta);
			}
		} else {
			Assert.assertNull("expected is null", _actual);
		}
	}

	@SuppressWarnings("unchecked")
	public static final void assertXMLEquals(String _sXMLString1,
			String _sXMLString2) throws PureException {
		// Both strings are parsed before any comparison, and the parsed elements are handed to the
		// Element overload.
		Element expected = XMLUtil.strToElement(_sXMLString1);
		Element actual = XMLUtil.strToElement(_sXMLString2);
		assertXMLEquals(expected, actual);
	}

	@SuppressWarnings("unchecked")
	public static void assertXMLEquals(Element _expectedElement,
			Element _actualElement) {
		// Only element names, attribute names and values, and child elements are compared; text
		// content is never checked. The name check runs first, so a name mismatch fails before the
		// attributes are examined.
		Assert.assertEquals("element name", _expectedElement.getName(),
				_actualElement.getName());

		List expectedAttributes = _expectedElement.attributes();
		List actualAttributes = _actualElement.attributes();
		Assert.assertEquals("attribute size", expectedAttributes.size(),
				actualAttributes.size());

		// Attributes are compared as name-to-value maps, so their order in the document does not
		// matter, only the set of names and values.
		Map expectedNames = new HashMap();
		Map actualNames = new HashMap();
		for (Iterator iter = expectedAttributes.iterator(); iter.hasNext();) {
			Attribute attr = (Attribute) iter.next();
			expectedNames.put(attr.getName(), attr.getValue());
		}
		for (Iterator iter = actualAttributes.iterator(); iter.hasNext();) {
			Attribute attr = (Attribute) iter.next();
			actualNames.put(attr.getName(), attr.getValue());
		}
		Assert.assertEquals("attribute", expectedNames, actualNames);

		List expectedElements = _expectedElement.elements();
		List actualElements = _actualElement.elements();
		Assert.assertEquals("element size", expectedElements.size(),
				actualElements.size());
		// Children are paired by position, so the same children in another order fail. The size
		// check above guarantees that iter2 has a next element whenever iter does.
		for (Iterator iter = expectedElements.iterator(), iter2 = actualElements
				.iterator(); iter.hasNext();) {
			Element expecteElement = (Element) iter.next();
			Element actualElement = (Element) iter2.next();
			assertXMLEquals(expecteElement, actualElement);
		}
	}
}
