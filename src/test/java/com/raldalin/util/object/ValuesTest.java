/*
 * Checks value conversion and small utility types through direct calls with no shared state. It
 * covers DataTypes parsing, formatting and guessing; TypedValue and Values built on them;
 * PureProperties with null markers, numeric conversion, comparison and copying; then BitsValue,
 * ArrayUtil, NullUtil, Counter and the two run-state holders. assertParseFails is the only helper,
 * and it pins the error number a rejected parse must carry.
 */
package com.raldalin.util.object;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.controller.RunStatusSwitch;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.common.util.ArrayUtil;
import com.raldalin.common.util.BitsValue;
import com.raldalin.common.util.Counter;
import com.raldalin.common.util.NullUtil;
import com.raldalin.util.runtime.RuntimeStatus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * DataTypes, TypedValue and Values; PureProperties; BitsValue, ArrayUtil, NullUtil, Counter,
 * RunStatusSwitch and RuntimeStatus.
 */
public class ValuesTest {
	/**
	 * Passes only when parse throws PureRuntimeException with number 202. A normal return fails
	 * with the input as the message.
	 */
	private static void assertParseFails(String _sValue, int _nType) {
		try {
			DataTypes.parse(_sValue, _nType);
			fail(_sValue);
		} catch (PureRuntimeException ex) {
			assertEquals(202, ex.getErrNo());
		}
	}

	@Test
	public void dataTypesParseFormatAndGuess() throws Exception {
		// INT trims surrounding spaces, while STRING returns its text untouched.
		assertEquals(Integer.valueOf(42), DataTypes.parse(" 42 ", DataTypes.INT));
		assertEquals(Long.valueOf(7), DataTypes.parse("7", DataTypes.LONG));
		// DECIMAL keeps every digit, beyond what a double can hold.
		assertEquals(new BigDecimal("12345678901234567.89"), DataTypes.parse("12345678901234567.89", DataTypes.DECIMAL));
		// BOOL reads "1" as true but "yes" as false.
		assertEquals(Boolean.TRUE, DataTypes.parse("1", DataTypes.BOOL));
		assertEquals(Boolean.FALSE, DataTypes.parse("yes", DataTypes.BOOL));
		assertEquals(" s ", DataTypes.parse(" s ", DataTypes.STRING));
		// Blank text parses to null for a number type rather than failing.
		assertNull(DataTypes.parse("  ", DataTypes.INT));
		Date dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-02-29 13:14:15");
		// DATETIME, DATE and TIME each format only their own fields from one Date, and TIME text
		// parses back to the same text.
		assertEquals(dateTime, DataTypes.parse("2024-02-29 13:14:15", DataTypes.DATETIME));
		assertEquals("2024-02-29 13:14:15", DataTypes.toString(dateTime, DataTypes.DATETIME));
		assertEquals("2024-02-29", DataTypes.toString(dateTime, DataTypes.DATE));
		assertEquals("13:14:15", DataTypes.toString(dateTime, DataTypes.TIME));
		assertEquals("13:14:15", DataTypes.toString(DataTypes.parse("13:14:15", DataTypes.TIME), DataTypes.TIME));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-02-29"), DataTypes.parse("2024-02-29", DataTypes.DATE));
		assertEquals("3.5", DataTypes.toString(Double.valueOf(3.5), DataTypes.DOUBLE));
		// Trailing letters, a dotted day-first date and any text for OBJECT are all rejected.
		assertParseFails("4x", DataTypes.INT);
		assertParseFails("29.02.2024", DataTypes.DATE);
		assertParseFails("1", DataTypes.OBJECT);

		// guess maps a value's class to a type code, reporting a Date as DATETIME and returning -1
		// for an unknown class.
		assertEquals(DataTypes.STRING, DataTypes.guess("s"));
		assertEquals(DataTypes.DECIMAL, DataTypes.guess(new BigDecimal("1.5")));
		assertEquals(DataTypes.DATETIME, DataTypes.guess(new Date()));
		assertEquals(-1, DataTypes.guess(new Object()));
		assertEquals("int", DataTypes.getName(DataTypes.INT));
		assertTrue(DataTypes.isNumber(DataTypes.DECIMAL));
		assertTrue(DataTypes.isInteger(DataTypes.BYTE));

		// The string is converted on construction according to the type. toString shows the type's
		// code and name, then the value.
		TypedValue value = new TypedValue(DataTypes.INT, "12");
		assertEquals(Integer.valueOf(12), value.getValue());
		assertEquals("Type=12(int), Value=12", value.toString());
		assertEquals("12", new TypedValue(DataTypes.STRING, "12").getValue());

		Values values = new Values();
		// The text "null" becomes a null element, and the toString output parses back to equal
		// values.
		values.fromString("1,null,3", DataTypes.INT);
		assertArrayEquals(new Object[] { 1, null, 3 }, values.getValues());
		assertEquals(1, values.indexOf(null));
		Values copy = new Values();
		copy.fromString(values.toString(), DataTypes.INT);
		assertArrayEquals(values.getValues(), copy.getValues());
	}

	@Test
	public void purePropertiesMarkNullsConvertCompareAndCopy() throws Exception {
		PureProperties properties = new PureProperties();
		// A key marked null counts as present. getRequiredProperty returns null for it, but throws
		// error 102 for a key never set.
		properties.setPropertyNull("empty");
		properties.setProperty("n", 3);
		properties.setProperty("d", 2.9);
		properties.setProperty("s", "b");
		properties.setProperty("flag", true);
		assertTrue(properties.hasProperty("empty"));
		assertNull(properties.getProperty("empty"));
		assertFalse(properties.hasProperty("missing"));
		assertNull(properties.getRequiredProperty("empty"));
		try {
			properties.getRequiredProperty("missing");
			fail();
		} catch (PureException ex) {
			assertEquals(102, ex.getErrNo());
		}
		// 2.9 reads as int 2, and a number stored as 3 reads as boolean true.
		assertEquals(2, properties.getIntProperty("d", 0));
		assertEquals(5, properties.getIntProperty("missing", 5));
		assertTrue(properties.getBoolProperty("n", false));
		assertTrue(properties.getBoolProperty("flag", false));
		// getPropertyAsString converts the number. getStrProperty refuses a number with "not a
		// string", and getIntProperty refuses a string with "not a number".
		assertEquals("3", properties.getPropertyAsString("n"));
		try {
			properties.getIntProperty("s", 0);
			fail();
		} catch (RuntimeException ex) {
			assertTrue(ex.getMessage().contains("not a number"));
		}
		try {
			properties.getStrProperty("n");
			fail();
		} catch (RuntimeException ex) {
			assertTrue(ex.getMessage().contains("not a string"));
		}

		PureProperties other = new PureProperties();
		other.setProperty("n", 10);
		other.setProperty("s", "a");
		other.setProperty("d", 2.1);
		// Comparing 3 with 10 gives -1, strings compare by sign only, 2.9 and 2.1 count as equal,
		// and a null marker against a missing key gives 0.
		assertEquals(-1, properties.compareTo(other, "n"));
		assertEquals(1, Integer.signum(properties.compareTo(other, "s")));
		assertEquals(0, properties.compareTo(other, "d"));
		assertEquals(0, properties.compareTo(other, "empty"));
		// A missing key sorts before a present one, and any properties sort after null.
		assertEquals(-1, other.compareTo(properties, "flag"));
		assertEquals(1, properties.compareTo(null, "n"));

		// Numbers match within a small tolerance: 3.0000005 equals 3 but 3.00001 does not. A
		// string never equals the number 3.
		assertTrue(properties.propertyEquals("n", Double.valueOf(3.0000005)));
		assertFalse(properties.propertyEquals("n", Double.valueOf(3.00001)));
		assertFalse(properties.propertyEquals("n", "3"));
		assertTrue(properties.propertyEquals("empty", null));

		// Changes to the clone leave the original's values and keys intact.
		PureProperties clone = (PureProperties) properties.clone();
		clone.setProperty("n", 4);
		clone.removeProperty("s");
		assertEquals(3, properties.getIntProperty("n", 0));
		assertEquals("b", properties.getStrProperty("s"));
		// copy brings over every key, including the null-marked one, and returns true.
		assertTrue(other.copy(properties));
		assertEquals("b", other.getStrProperty("s"));
		assertTrue(other.hasProperty("empty"));
	}

	@Test
	public void bitsArraysNullsCountersAndStatus() {
		// The text 101 gives 5, with bits 0 and 2 set.
		BitsValue bits = new BitsValue("101");
		assertEquals(5, bits.getValue());
		assertTrue(bits.get(2));
		// set returns the same object for chaining. Clearing bit 0 and setting bit 1 turns 5 into
		// 6.
		bits.set(1, true).set(0, false);
		assertEquals(6, bits.getValue());
		// toString lists bit 0 first, so 6 prints as 011, and toString(5) pads it to five places.
		assertEquals("011", bits.toString());
		assertEquals("01100", bits.toString(5));
		// and with 4 keeps only bit 2, and or with 1 adds bit 0 back, giving 5.
		bits.and(new BitsValue(4));
		assertEquals(4, bits.getValue());
		bits.or(1L);
		assertEquals(5, bits.getValue());
		// bit 63 set: all 64 places print, bit 0 first
		bits.setValue(Long.MIN_VALUE);
		assertEquals(63, bits.toString().indexOf('1'));
		// toString(8) prints only the first eight places, all of which are 0 here.
		assertEquals("00000000", bits.toString(8));
		assertTrue(BitsValue.getBit(Long.MIN_VALUE, 63));
		assertEquals(8L, BitsValue.setBit(0, 3, true));

		// join flattens the arrays in order, and an empty inner array adds nothing.
		assertArrayEquals(new int[] { 1, 2, 3 }, ArrayUtil.join(new int[][] { { 1, 2 }, {}, { 3 } }));
		Object[] appended = ArrayUtil.append(new String[] { "a" }, "b");
		assertArrayEquals(new String[] { "a", "b" }, appended);
		// append keeps the array's runtime type String[] rather than widening it to Object[].
		assertSame(String[].class, appended.getClass());

		// null maps to the shared NULLMASK and back. Non-null values pass through unchanged.
		assertSame(NullUtil.NULLMASK, NullUtil.maskNull(null));
		assertNull(NullUtil.unmaskNull(NullUtil.maskNull(null)));
		assertEquals("x", NullUtil.unmaskNull(NullUtil.maskNull("x")));

		Counter counter = new Counter(5);
		// add and minus return the new value: 5 + 3 = 8, then 8 - 2 = 6.
		assertEquals(8, counter.add(3));
		assertEquals(6, counter.minus(2));
		counter.reset();
		assertEquals(0, counter.value());

		RunStatusSwitch runSwitch = new RunStatusSwitch();
		// A new switch starts stopped, and setRunning clears that state.
		assertTrue(runSwitch.isStopped());
		runSwitch.setStarting();
		assertTrue(runSwitch.isStarting());
		runSwitch.setRunning();
		assertTrue(runSwitch.isRunning() && !runSwitch.isStopped());

		RuntimeStatus status = new RuntimeStatus();
		// A new status starts stopped. The static getFlagName reports an unlisted code as
		// unknown[code].
		assertEquals("stopped", status.getFlagName());
		status.setLoading();
		assertEquals("loading", status.getFlagName());
		status.setSuspending();
		assertTrue(status.isSuspending());
		assertEquals("running", RuntimeStatus.getFlagName(RuntimeStatus.RUNNING));
		assertEquals("unknown[9]", RuntimeStatus.getFlagName(9));
		assertNotSame(bits, bits.clone());
	}
}
