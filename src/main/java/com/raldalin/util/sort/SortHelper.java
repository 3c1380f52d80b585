package com.raldalin.util.sort;

import java.lang.reflect.Array;
import java.util.Comparator;

/**
 * utility of sort.
 * <p>
 * notice: the method using Comparators will sort by custom requirements. if you know how to sort
 * represent to sort ordinary.
 */
public class SortHelper {
	// private constructor to prevent being instantiated
	private SortHelper() {
	}

	// ------------------------ IN-Place sort ------------------------

	/**
	 * insertion sort: use array to sort with specified comparator.
	 * 
	 * @param p_array array
	 * @param p_comparator Comparator
	 */
	public static void insertionSort(Object p_array, Comparator p_comparator) {
		// A null array or comparator is a silent no-op. Elements go through reflection, so
		// primitive arrays work and the comparator receives boxed values.
		if ((p_array == null) || (p_comparator == null)) {
			return;
		}

		for (int i = 1; i < Array.getLength(p_array); i++) {
			insertIth(p_array, i, p_comparator);
		}
	}

	/**
	 * insertion sort: insert i-th element in a ordered array.
	 * 
	 * @param p_array array
	 * @param i int
	 * @param p_comparator Comparator
	 */
	public static void insertIth(Object p_array, int i, Comparator p_comparator) {
		int k;
		//insert components
		Object val = Array.get(p_array, i);
		// Requires [0, i) to be sorted already. Only strictly greater elements shift right, so
		// equal elements keep their order and the sort is stable.
		for (k = i - 1; (k >= 0) && (p_comparator.compare(Array.get(p_array, k), val) > 0); k--) {
			Array.set(p_array, k + 1, Array.get(p_array, k));
		}

		//put k+1 (insertion point)
		Array.set(p_array, k + 1, val);
	}

	/**
	 * bubble sort: use array to sort with specified comparator.
	 * 
	 * @param p_array array
	 * @param p_comparator Comparator
	 */
	public static void bubbleSort(Object p_array, Comparator p_comparator) {
		if ((p_array == null) || (p_comparator == null)) {
			return;
		}

		// Each pass carries the largest remaining element to index i, with no early exit on sorted
		// input. It is stable because only strictly greater pairs swap.
		for (int i = Array.getLength(p_array) - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				//if need swap
				if (p_comparator.compare(Array.get(p_array, j), Array.get(p_array, j + 1)) > 0) // first - last, even second is smaller, need swap
				{
					SortHelper.swap(p_array, j, j + 1);
				}
			}
		} //for i
	}

	/**
	 * merge sort: use array to sort with specified comparator.
	 * 
	 * @param p_array array
	 * @param p_comparator Comparator
	 */
	public static void mergeSort(Object p_array, Comparator p_comparator) {
		if ((p_array == null) || (p_comparator == null)) {
			return;
		}

		int nLength = Array.getLength(p_array);
		if (nLength <= 1) {
			return;
		}

		// Same component type as the input, so System.arraycopy also works for primitive arrays.
		Object scratch = Array.newInstance(p_array.getClass().getComponentType(), nLength);
		mergeSort(p_array, p_comparator, 0, nLength - 1, scratch);
	}

	/**
	 * merge sort: sort sub array [p_nFrom, p_nTo], using scratch array of the same length.
	 * <p>
	 * logic: first half is copied to scratch and sorted there, second half is sorted in place,
	 * then both are merged back into the array.
	 * 
	 * @param p_array array
	 * @param p_comparator Comparator
	 * @param p_nFrom int
	 * @param p_nTo int
	 * @param p_arrScratch scratch array
	 */
	public static void mergeSort(Object p_array, Comparator p_comparator, int p_nFrom, int p_nTo,
			Object p_arrScratch) {
		int nTotal = p_nTo - p_nFrom + 1;
		if (nTotal < 2) {
			return;
		}

		if (nTotal == 2) {
			if (p_comparator.compare(Array.get(p_array, p_nFrom), Array.get(p_array, p_nTo)) > 0) {
				SortHelper.swap(p_array, p_nFrom, p_nTo);
			}
		} else {
			// Rounds up: from 0 to 4 gives mid 2, so the first half is [0,1] and the second [2,4].
			int mid = (p_nTo + p_nFrom + 1) / 2;
			// Its recursive sort may overwrite only array[p_nFrom, mid), which was just copied
			// out. The second half's sort uses only scratch[mid, p_nTo], so neither half clobbers
			// the other.
			System.arraycopy(p_array, p_nFrom, p_arrScratch, p_nFrom, mid - p_nFrom);
			//sort first half inside scratch, using array as scratch
			if (mid - p_nFrom > 1) {
				mergeSort(p_arrScratch, p_comparator, p_nFrom, mid - 1, p_array);
			}
			//sort second half in place
			if (p_nTo - mid > 0) {
				mergeSort(p_array, p_comparator, mid, p_nTo, p_arrScratch);
			}
			merge(p_array, p_comparator, p_nFrom, mid, p_nTo, p_arrScratch);
		}
	}

	/**
	 * merge scratch[p_nFrom, p_nMiddle) and array[p_nMiddle, p_nTo] into array[p_nFrom, p_nTo].
	 */
	private static void merge(Object p_array, Comparator p_comparator, int p_nFrom, int p_nMiddle,
			int p_nTo, Object p_arrScratch) {
		int ri = p_nFrom;
		int si = p_nFrom;
		int di = p_nMiddle;

		while (si < p_nMiddle && di <= p_nTo) {
			// Strict less-than takes the first-half element on ties, keeping the sort stable.
			if (p_comparator.compare(Array.get(p_array, di), Array.get(p_arrScratch, si)) < 0) {
				Array.set(p_array, ri++, Array.get(p_array, di++));
			} else {
				Array.set(p_array, ri++, Array.get(p_arrScratch, si++));
			}
		}

		//rest of second half is already in place
		while (si < p_nMiddle) {
			// When the first half runs out, ri equals di, so the remaining second-half elements
			// already sit in their final slots.
			Array.set(p_array, ri++, Array.get(p_arrScratch, si++));
		}
	}

	/**
	 * quick sort: use array to sort with specified comparator.
	 * 
	 * @param p_array array
	 * @param p_comparator Comparator
	 */
	public static void quickSort(Object p_array, Comparator p_comparator) {
		// Sorts the whole array. It is not stable, since partition swaps can move equal elements
		// past each other.
		quickSort(p_array, p_comparator, 0, Array.getLength(p_array) - 1);
	}

	/**
	 * quick sort: sort sub array.
	 * <p>
	 * logic: divide(算出divide的index)- recursive(left) - recursive(right).
	 * <p>
	 * notice: i < p_nTo && (i >j)
	 * 
	 * @param p_array array
	 * @param p_comparator Comparator
	 * @param p_nFrom int
	 * @param p_nTo int
	 */
	public static void quickSort(Object p_array, Comparator p_comparator, int p_nFrom, int p_nTo) {
		// This guard checks the whole array length, not the subrange; the recursive calls below
		// only pass subranges of two or more elements.
		if ((p_array == null) || (p_comparator == null) || (Array.getLength(p_array) <= 1)) {
			return;
		}

		// The pivot index is from + floor(random * (to - from)), so it lies in [from, to); for
		// from 0 and to 4 it is 0 to 3.
		int i = p_nFrom;
		int j = p_nTo;
		// choose a random elem as pivot
		Object pivot = Array.get(p_array, p_nFrom + (int) (Math.random() * (p_nTo - p_nFrom)));

		//find divide(算出divide的index)
		while (i <= j) {
			//find first from left: >= pivot
			while (p_comparator.compare(Array.get(p_array, i), pivot) < 0 && i < p_nTo) {
				i++;
			}
			//find first from right: <= pivot
			while (p_comparator.compare(Array.get(p_array, j), pivot) > 0 && j > p_nFrom) {
				j--;
			}
			//swap
			if (i <= j) {
				// After each swap both scans move on. When the loop ends, [from, j] holds elements
				// no greater than the pivot and [i, to] holds elements no less than it.
				SortHelper.swap(p_array, i, j);
				i++;
				j--;
			}

		} // while(i <= j)

		//recursive: left
		if (p_nFrom < j) {
			quickSort(p_array, p_comparator, p_nFrom, j);
		}
		//recursive: right
		if (i < p_nTo) {
			quickSort(p_array, p_comparator, i, p_nTo);
		}
	}

	/**
	 * swap two elements in a array.
	 * 
	 * @param p_array array
	 * @param i element position
	 * @param j another element position
	 */
	public static void swap(Object p_array, int i, int j) {
		Object tmp = Array.get(p_array, i);
		Array.set(p_array, i, Array.get(p_array, j));
		Array.set(p_array, j, tmp);
	}

	/**
	 * print array.
	 * 
	 * @param p_array array
	 * @param p_strDelim delimiter of each element
	 */
	public static void printArr(Object p_array, String p_strDelim) {
		// The delimiter follows every element, including the last, and a newline is printed at the
		// end.
		for (int i = 0; i < Array.getLength(p_array); i++) {
			System.out.print(Array.get(p_array, i));
			System.out.print(p_strDelim);
		}
		System.out.println();
	}

	/**
	 * starting for programme.
	 */
	public static void main(String[] args) {
		String[] array = new String[] { "\ufffd\u0d7a\ufffd\u00b7\ufffd\u03af",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03af",
				"\ufffd\ufffd\u02b0\ufffd\u03af\ufffd\ufffdioc",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03af\ufffd\ufffd", "\ufffd\u0175\ufffd\ufffd\ufffd\u02fb\ufffd" };

		//sort against array
		SortHelper.quickSort(array, new Comparator() {
			// Sorts in descending order, using CompareUtil's byte-based string order.
			public int compare(Object p_obj1, Object p_obj2) {
				return -CompareUtil.compare((String) p_obj1, (String) p_obj2);
			}

		});

		//print sorted array
		SortHelper.printArr(array, "\n");

		//just used when set coder
		{
			String str1 = "\ufffd\ufffd\u02b0\ufffd\u03af\ufffd\ufffdioc";
			String str2 = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03af\ufffd\ufffd";
			try {
				// Prints the byte-based comparison result and the first char codes; the output
				// depends on the default charset.
				str1 = new String(str1.getBytes(), "iso8859-1");
				str2 = new String(str2.getBytes(), "iso8859-1");
				System.out.println(str1.compareTo(str2));
				System.out.println((int) str1.charAt(0) + ":" + (int) str2.charAt(0));
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
			}
		}

	}

}
