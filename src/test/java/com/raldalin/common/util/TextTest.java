/*
 * Covers the string helpers: padding, splitting, replacing, width-based truncation, escaping and
 * number formatting in StrUtil, and typed parsing with defaults and error numbers in StrConvertor.
 * It also covers the key=value parser MappingString, HTML encoding, the RASEncrypter round trip
 * and the shape of RMBFormatter output. Failures are checked by error number through code.
 * assertSameOnThreads compares concurrent results of shared formatters with single-thread ones.
 */
package com.raldalin.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.convert.Convertor;
import com.raldalin.common.encrypt.RASEncrypter;
import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.common.fileserver.FileFactory;
import com.raldalin.common.html.HtmlUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.IntFunction;

import org.junit.Test;

/**
 * StrUtil, StrConvertor and Convertor, MappingString, HtmlUtil and RASEncrypter, RMBFormatter.
 */
public class TextTest {
	/**
	 * Returns the error number of the PureRuntimeException the call throws. If the call returns
	 * normally the test fails, and the final return is never reached because fail throws.
	 */
	private static int code(Runnable _call) {
		try {
			_call.run();
		} catch (PureRuntimeException ex) {
			return ex.getErrNo();
		}
		fail("no error");
		return 0;
	}

	/** Runs the call for 500 inputs on four threads at once; each must give what it gave alone. */
	private static void assertSameOnThreads(IntFunction<Object> _call) throws Exception {
		// Each of the 500 results is first computed on this thread as the reference.
		Object[] expected = new Object[500];
		for (int i = 0; i < expected.length; i++) expected[i] = _call.apply(i);
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<?>> runs = new ArrayList<Future<?>>();
		for (int t = 0; t < 4; t++) {
			// Each of the four threads recomputes all 500 results and compares them. A failed
			// assertion inside a task comes out of Future.get as an ExecutionException and fails
			// the test.
			runs.add(threads.submit(() -> {
				for (int i = 0; i < expected.length; i++) assertEquals(expected[i], _call.apply(i));
				return null;
			}));
		}
		try {
			for (Future<?> run : runs) run.get();
		} finally {
			// The pool is shut down even when a comparison fails.
			threads.shutdown();
		}
	}

	@Test
	public void sharedFormattersGiveTheSameTextOnThreads() throws Exception {
		// Dates step by 3,700,000,000 ms, about 42.8 days, so the 500 inputs span many months and
		// years.
		assertSameOnThreads(i -> StrConvertor.objToStr(new Date(i * 3700000000L)));
		// The varying parts after UP20 range over 10..29, 01..09 and 10..27, so the names differ
		// in every digit group.
		assertSameOnThreads(i -> FileFactory.extractCreateDate("UP20" + (10 + i % 20) + "0" + (1 + i % 9) + (10 + i % 18) + "0000000000000"));
	}

	@Test
	public void strUtilPadsSplitsReplacesAndTrims() {
		// expand pads to the length on the left when the flag is true and on the right when false,
		// and leaves longer text unchanged.
		assertEquals("007", StrUtil.expand("7", 3, '0', true));
		assertEquals("7..", StrUtil.expand("7", 3, '.', false));
		assertEquals("1234", StrUtil.expand("1234", 3, '0', true));
		// A doubled separator stands for a literal separator, and empty pieces from leading or
		// trailing separators are dropped.
		assertArrayEquals(new String[] { "a,b", "c" }, StrUtil.splitWithEscape("a,,b,c", ','));
		assertArrayEquals(new String[] { "a" }, StrUtil.splitWithEscape(",a,", ','));
		// Replacement scans left to right without overlap: aaa holds one aa and a leftover a,
		// giving ba.
		assertEquals("ba", StrUtil.replaceStr("aaa", "aa", "b"));
		assertEquals("xZyZ", StrUtil.replaceStr("xabyab", "ab", "Z"));
		// Separators inside single quotes, with an escaped quote staying inside, are not counted,
		// so only three commas count.
		assertEquals(3, StrUtil.countUnquoted("a,'b\\',c',d,e", ','));
		assertEquals(3, StrUtil.count("a,b,c,d", ','));
		assertEquals("a b \t", StrUtil.trimLeft(" \n a b \t"));
		assertEquals(" a b", StrUtil.trimRight(" a b \r\n"));
		// Text of only blanks trims to empty.
		assertEquals("", StrUtil.trimRight("  "));
		assertEquals("a/", StrUtil.setStrEndWith("a", '/'));
		assertEquals("a/", StrUtil.setStrEndWith("a/", '/'));
	}

	@Test(timeout = 10000)
	public void strUtilFindsSubStrings() {
		// a pattern that can match empty text: the search still moves on
		assertEquals(new HashSet<Object>(Arrays.asList("", "7")), StrUtil.getSubStrings("x7", "[0-9]*"));
	}

	@Test
	public void strUtilTruncatesByWidthAndEscapes() {
		// Width counts a CJK character as 2 and other characters as 1, and cut text gets ..
		// appended. ab中 has width 4, so a limit of 3 keeps ab.. while 4 keeps it whole.
		assertEquals("abcd..", StrUtil.truncate("abcdef", 4));
		assertEquals("abcd", StrUtil.truncate("abcd", 4));
		assertEquals("ab..", StrUtil.truncate("ab中", 3));
		assertEquals("ab中", StrUtil.truncate("ab中", 4));
		// a numeric reference counts as one and is never split
		assertEquals("a&#160;b..", StrUtil.truncate("a&#160;bc", 3));
		assertEquals(5, StrUtil.calWidth("a中文"));

		assertEquals("a\\.b\\*\\(c\\)", StrUtil.escapeRegex("a.b*(c)"));
		// Pieces without the pair char still become entries, so four pieces give four.
		Map map = StrConvertor.strToMap("a|1|b|2", "|", '=');
		assertEquals(4, map.size());
		Map expected = new HashMap();
		expected.put("a", "1");
		expected.put("b", "x:y");
		// Only the first pair char splits key from value, so b:x:y maps b to x:y.
		assertEquals(expected, StrConvertor.strToMap("a:1.b:x:y", ".", ':'));
		assertEquals("O''Neil", StrUtil.sqlEncode("O'Neil"));
		assertEquals("say \\\"hi\\\"", StrUtil.quoteEncode("say \"hi\""));
		assertEquals("a\\n\\t\\\\\\\"", StrUtil.escapeEncode("a\n\t\\\""));
		assertEquals("\\&quot;x\\r", StrUtil.scriptStringInHtmlValueEncode("\"x\r"));
		// Each inner array is joined in parentheses with the separator, and a null row becomes ().
		assertEquals("(1,2),(3),()", StrUtil.join(new int[][] { { 1, 2 }, { 3 }, null }, ','));
		assertEquals("1;2", StrUtil.join(new int[] { 1, 2 }, ';'));
		assertEquals("1.50", StrUtil.formatMoney(1.5));
		// The expected result is 2.68, although the binary double nearest 2.675 lies just below
		// it.
		assertEquals(2.68, StrUtil.double2Money(2.675), 0);
		// Unparsable text falls back to the default, which is also rounded: 1.234 becomes 1.23.
		assertEquals(1.23, StrUtil.str2Money("x", 1.234), 0);
		assertEquals("3.14", StrUtil.double2String(3.14159, "0.00"));
		assertEquals(5, StrUtil.str2Int("x", 5));
		assertEquals("12", StrUtil.formatString("12.5"));
		assertEquals("a,b", StrUtil.strArray2Str(new String[] { "a", "b" }, null));
		assertEquals("0042", Convertor.numToStr(42, 4, '0'));
		assertEquals("05", StrConvertor.numToStr(5, 2, '0'));
	}

	@Test
	public void strConvertorDefaultsAndErrors() throws Exception {
		// Null or blank text returns the default, and the text is trimmed before parsing.
		assertEquals(9, StrConvertor.strToInt(null, "n", 9));
		assertEquals(9, StrConvertor.strToInt("  ", "n", 9));
		assertEquals(42, StrConvertor.strToInt(" 42 ", "n"));
		assertEquals(7L, StrConvertor.strToLong("7", "n", 0));
		assertEquals(2.5, StrConvertor.strToDouble("2.5", "n"), 0);
		// Without a default, blank or null text is 201 (parameter required); a decimal given for
		// an int, or a non-number, is 203 (invalid format).
		assertEquals(201, code(() -> StrConvertor.strToInt(" ", "n")));
		assertEquals(201, code(() -> StrConvertor.strToBool(null, "b")));
		assertEquals(203, code(() -> StrConvertor.strToInt("4.2", "n", 0)));
		assertEquals(203, code(() -> StrConvertor.strToDouble("x", "n")));
		assertTrue(StrConvertor.strToBool("TRUE", "b"));
		// Case does not matter for true, but yes reads as false, and empty text takes the given
		// default.
		assertFalse(StrConvertor.strToBool("yes", "b"));
		assertTrue(StrConvertor.strToBool("", true));
		// -1 reads as true; null with a default takes the default.
		assertTrue(StrConvertor.intStrToBool("-1", "b"));
		assertFalse(StrConvertor.intStrToBool(null, "b", false));
		assertEquals("1", StrConvertor.boolToIntStr(true));

		// 2024-02-29 is a leap day, so parsing accepts it; text that does not match the pattern
		// gives 203.
		Date date = StrConvertor.strToDate("2024-02-29 13:14:15", "yyyy-MM-dd HH:mm:ss");
		assertEquals("29/02/2024", StrConvertor.dateToStr(date, "dd/MM/yyyy"));
		assertEquals(203, code(() -> StrConvertor.strToDate("29.02.2024", "yyyy-MM-dd")));
		// objToStr formats a Date with date and time but a Calendar with the date only. Null gives
		// null, or empty text in the false form.
		assertEquals("2024-02-29 13:14:15", StrConvertor.objToStr(date));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		assertEquals("2024-02-29", StrConvertor.objToStr(calendar));
		assertEquals("", StrConvertor.objToStr(null, false));
		assertNull(StrConvertor.objToStr(null));
		assertEquals("12", StrConvertor.objToStr(Integer.valueOf(12)));
	}

	@Test
	public void mappingStringParsesAndPrints() {
		// Pairs are split on ;, and a doubled ;; is a literal semicolon inside a value, so b reads
		// as x;y=z. The numeric getters parse n despite its blanks, and getRequired with true
		// returns it as 5.
		MappingString mapping = new MappingString("a=1;b=x;;y=z;flag=true;n= 5 ");
		assertEquals("x;y=z", mapping.get("b"));
		assertEquals(1, mapping.getInt("a"));
		assertEquals(5L, mapping.getLong("n"));
		assertTrue(mapping.getBoolean("flag"));
		assertEquals(3, mapping.getInt("missing", 3));
		assertEquals("5", mapping.getRequired("n", true));
		assertEquals(201, code(() -> mapping.getRequired("missing", false)));
		assertEquals(201, code(() -> mapping.getInt("missing")));
		assertEquals(203, code(() -> mapping.getInt("b")));

		// toString writes a form that the constructor reads back to the same names and values,
		// escaped semicolons included.
		MappingString copy = new MappingString(mapping.toString());
		for (Object name : mapping.names()) {
			assertEquals(mapping.get((String) name), copy.get((String) name));
		}
		assertEquals(mapping.size(), copy.size());
		// A piece with an empty name or without = is rejected with 203.
		assertEquals(203, code(() -> new MappingString("=x")));
		assertEquals(203, code(() -> new MappingString("a=1;b")));
	}

	@Test
	public void htmlEncodingAndEncrypter() {
		// encode turns a space into &nbsp;, both CRLF and LF into <br>, and escapes quotes, angle
		// brackets and ampersands. With both flags false, spaces stay and a numeric reference such
		// as &#160; is kept, while the one-argument form escapes its &.
		assertEquals("a&nbsp;&lt;b&gt;<br>c<br>&quot;&amp;", HtmlUtil.encode("a <b>\r\nc\n\"&"));
		assertEquals("a b&#160;&amp;x", HtmlUtil.encode("a b&#160;&x", false, false));
		assertEquals("&amp;#160;", HtmlUtil.encode("&#160;"));
		assertEquals("", HtmlUtil.encode(null));

		String sPlain = "0123456789abcdefghijklmnopqrstuvwxyz";
		// Round trip: the encrypted text must not show the plain text and must decrypt back to it.
		// Empty text stays empty.
		String sEncrypted = RASEncrypter.encrypt(sPlain);
		assertFalse(sEncrypted.contains("abc"));
		assertEquals(sPlain, RASEncrypter.decrypt(sEncrypted));
		assertEquals("", RASEncrypter.encrypt(""));
	}

	@Test
	public void rmbFormatterRuns() {
		// the texts are U+FFFD characters as they arrived; only the shape is checked
		String sAmount = RMBFormatter.format(1234.56);
		assertTrue(sAmount.length() > 4);
		assertTrue(sAmount, sAmount.contains("\u04bc"));
		assertTrue(sAmount, sAmount.contains("\u00bd"));
		// A negative amount formats as the positive amount with a two-character prefix.
		assertEquals("\ufffd\ufffd" + RMBFormatter.format(12.5), RMBFormatter.format(-12.5));
		assertTrue(RMBFormatter.format(100).endsWith("\ufffd\ufffd"));
	}
}
