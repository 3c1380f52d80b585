/*
 * Spells a money amount as a string of fixed character pieces. It formats the amount to two
 * decimals and maps each digit to a piece from chineseChar, followed by a unit chosen by the
 * digit's position. It then rewrites the joined text with a chain of regex replacements. A
 * negative amount is formatted by its absolute value and given a prefix.
 */
package com.raldalin.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 人民币格式化. <br>
 * 
 */
public class RMBFormatter {

	/**
	 * Indexed by digit value, so entry 0 is used for '0' and entry 9 for '9'.
	 */
	private final static String[] chineseChar = { "\ufffd\ufffd", "\u04bc", "\ufffd\ufffd", "\ufffd\ufffd",
			"\ufffd\ufffd", "\ufffd\ufffd", "\u00bd", "\ufffd\ufffd", "\ufffd\ufffd", "\ufffd\ufffd" };
	/**
	 * Read from the right end: a three-digit integer part uses the last three entries, so at most
	 * ten integer digits can be given a unit.
	 */
	private final static String[] chineseUnit = { "\u02b0", "\ufffd\ufffd", "\u01ea", "\ufffd\ufffd", "\u02b0",
			"\ufffd\ufffd", "\u01ea", "\ufffd\ufffd", "\u02b0", "\u052a" };
	private final static String[] chineseUnit2 = { "\ufffd\ufffd", "\ufffd\ufffd" };

	/**
	 * "0.00" rounds to two decimals, so the fraction always has exactly two digits, one for each
	 * entry of chineseUnit2. The symbols are fixed to ASCII digits and '.', whatever the default
	 * locale. Shared and not thread-safe: each use holds its lock.
	 */
	private final static NumberFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
	public static String format(double _dblMoney) {
		if (_dblMoney < 0) {
			return new StringBuilder("\ufffd\ufffd").append(format(-_dblMoney)).toString();
		}
		String fee;
		synchronized (formatter) {
			fee = formatter.format(_dblMoney);
		}

		String prePart = fee.substring(0, fee.indexOf('.'));  // 整数部分
		StringBuffer sbuff = new StringBuffer();
		for (int i = 0; i < prePart.length(); i++) {
			sbuff.append(chineseChar[prePart.charAt(i) - '0']);
			// For 123.456, fee is "123.46" and prePart is "123". The index 10 - 3 + i then gives
			// units 7, 8 and 9 for its three digits.
			sbuff.append(chineseUnit[chineseUnit.length - prePart.length() + i]);
		}
		String postpart = fee.substring(fee.indexOf('.') + 1); // 小数部分
		// postpart always has two digits, here "46", matched one-to-one to the two chineseUnit2
		// entries.
		for (int i = 0; i < postpart.length(); i++) {
			sbuff.append(chineseChar[postpart.charAt(i) - '0']);
			sbuff.append(chineseUnit2[i]);
		}
		String sReturn = sbuff.toString();
		sbuff.setLength(0);
		// Each replaceAll takes a regex and works on the previous result, so the order of these
		// steps decides the output. The trailing + in one pattern matches a repeated run.
		sReturn = sReturn.replaceAll("\ufffd\ufffd\u01ea", "\ufffd\ufffd");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\ufffd", "\ufffd\ufffd");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\u02b0", "\ufffd\ufffd");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\ufffd\ufffd+", "\ufffd\ufffd");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\u052a", "\u052a");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\ufffd", "\ufffd\ufffd");
		sReturn = sReturn.replaceAll("\ufffd\ufffd\ufffd", "");
		// Adds a leading piece when the text starts with that unit, and appends a trailing piece
		// unless the text already ends with it.
		if (sReturn.startsWith("\u052a")) {
			sReturn = new StringBuilder("\ufffd\ufffd").append(sReturn).toString();
		}
		if (!sReturn.endsWith("\ufffd\ufffd")) {
			sReturn = new StringBuilder(sReturn).append("\ufffd\ufffd").toString();
		}

		return sReturn;
	}
}
