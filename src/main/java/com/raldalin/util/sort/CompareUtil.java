package com.raldalin.util.sort;

import java.util.Comparator;

/**
 * utility of comparators.
 */
public class CompareUtil {

	// private constructor to prevent being instantiated
	private CompareUtil() {
	}

	/**
	 * compare two number objects.
	 * <p>
	 * logic: int(obj1 - obj2) where that fits in an int, else the sign of (obj1 - obj2)
	 * 
	 * @see Comparable
	 * @param p_obj1 Number
	 * @param p_obj2 Number
	 * @return int
	 */
	public static final int compare(Number p_obj1, Number p_obj2) {
		// A null acts like zero: against 5 it gives -5 (sorts before), against -3 it gives 3
		// (sorts after), and against 0.4 it gives 0 after truncation.
		long l1 = (p_obj1 == null) ? 0 : p_obj1.longValue();
		long l2 = (p_obj2 == null) ? 0 : p_obj2.longValue();
		long lDiff = l1 - l2;
		int nSign = Long.compare(l1, l2);
		// The result is the difference, not just its sign: 7 and 3 give 4. A difference beyond
		// an int (or one that overflows a long and so flips its sign) gives -1 or 1 instead.
		return (lDiff == (int) lDiff && Long.signum(lDiff) == nSign) ? (int) lDiff : nSign;
	}

	/**
	 * compare two double objects.
	 * <p>
	 * logic: sign of (obj1 - obj2)
	 * 
	 * @see Comparable
	 * @param p_obj1 Double
	 * @param p_obj2 Double
	 * @return int
	 */
	public static final int compare(Double p_obj1, Double p_obj2) {
		if (p_obj1 == null) {
			// A null acts like zero, through intValue truncation.
			return (p_obj2 == null) ? 0 : -p_obj2.intValue();
		}
		if (p_obj2 == null) {
			return p_obj1.intValue();
		}
		double dCompare = p_obj1.doubleValue() - p_obj2.doubleValue();
		if (dCompare == 0.0) {
			return 0;
		} else {
			// Returns only -1, 0 or 1; a NaN on either side gives -1.
			return (dCompare > 0.0) ? 1 : (-1);
		}
	}

	/**
	 * compare two string objects.
	 * <p>
	 * logic: obj1.compareTo(obj2)
	 * 
	 * @see java.lang.String#compareTo
	 * @see Comparable
	 * @param p_obj1 String
	 * @param p_obj2 String
	 * @return negative integer, zero, or a positive integer as this object is less than, equal to,
	 *         or greater than the specified object
	 */
	public static final int compare(String p_obj1, String p_obj2) {
		if (p_obj1 == null) {
			// Null sorts before any string.
			return (p_obj2 == null) ? 0 : -1;
		}
		if (p_obj2 == null) {
			return 1;
		}

		try {
			// Each string is encoded with the platform default charset and each byte is read back
			// as one char from 0 to 255. Order then follows those unsigned byte values rather than
			// UTF-16 units, so results depend on the default charset.
			return (new String(p_obj1.getBytes(), "iso8859-1")).compareTo(new String(
					p_obj2.getBytes(), "iso8859-1"));
		} catch (Exception ex) {
			// Reached only if the charset name is rejected.
			return p_obj1.compareTo(p_obj2);
		}
	}

	/**
	 * compare two comparable objects.
	 * <p>
	 * logic: obj1.compareTo(obj2)
	 * 
	 * @see Comparable
	 * @param p_obj1 Comparable
	 * @param p_obj2 Comparable
	 * @return negative integer, zero, or a positive integer as this object is less than, equal to,
	 *         or greater than the specified object
	 */
	public static final int compare(Comparable p_obj1, Comparable p_obj2) {
		if (p_obj1 == null) {
			return (p_obj2 == null) ? 0 : -1;
		}
		if (p_obj2 == null) {
			return 1;
		}
		return p_obj1.compareTo(p_obj2);
	}

	/**
	 * general ascending comparator.
	 * <p>
	 * logic: Object1 < Object2 => -1; Object1 = Object2 => 0; Object1 > Object2 => 1
	 */
    public static final Comparator ComparatorASC = new Comparator() {
        public int compare(
                Object p_obj1,
                Object p_obj2) {
            // Elements must be Comparable or a ClassCastException is thrown; nulls sort first.
            return CompareUtil.compare((Comparable) p_obj1, (Comparable) p_obj2);
        }
    };

	/**
	 * general descending comparator.
	 * <p>
	 * logic: Object1 < Object2 => 1; Object1 = Object2 => 0; Object1 > Object2 => -1
	 */
    public static final Comparator ComparatorDESC = new Comparator() {
        public int  compare(
                Object  p_obj1,
                Object  p_obj2) {
            // Negated, so nulls sort last.
            return -CompareUtil.compare((Comparable) p_obj1, (Comparable) p_obj2);
        }
    };

}
