/*
 * Exercises the cache and pool classes alongside general containers and sorting helpers. PooledObj
 * marks itself free through Observable, which is how the pool learns that an object came back.
 * SecondFails records each start in a static list so that one pool startup fails midway. The pool
 * helper builds a pool from a class name plus a semicolon list, and print captures LRUCache.print
 * as text so that eviction order can be compared as a string.
 */
package com.raldalin.common.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.container.ContainerUtil;
import com.raldalin.common.container.DblLinkItem;
import com.raldalin.common.container.HashContainer;
import com.raldalin.common.container.NameRegister;
import com.raldalin.common.container.Pager;
import com.raldalin.common.container.QueueLinkImpl;
import com.raldalin.common.exception.PureException;
import com.raldalin.util.sort.CompareUtil;
import com.raldalin.util.sort.SortHelper;
import com.raldalin.util.xml.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.junit.Test;

/**
 * LRUCache, Pool and PoolConfig, containers, sorting.
 */
public class CollectionsTest {
	/** A caller's pooled object: it tells the pool when it is free again. */
	public static class PooledObj extends Observable implements IPooledObj {
		/**
		 * Starts busy, the state it is in when handed out; release clears it before notifying.
		 */
		boolean m_bBusy = true;
		boolean m_bClosed = false;
		public void init() {}
		public void close() { m_bClosed = true; }
		public boolean isBusy() { return m_bBusy; }
		public boolean isClosed() { return m_bClosed; }
		/**
		 * setChanged must come before notifyObservers, or Observable sends nothing and the pool
		 * never sees the object as free.
		 */
		void release() {
			m_bBusy = false;
			setChanged();
			notifyObservers(this);
		}
	}

	/** Its second instance fails to start. */
	public static class SecondFails extends PooledObj {
		/**
		 * Static, so it collects objects from every pool built in this JVM; the size check makes
		 * only the second object made overall fail.
		 */
		static List<SecondFails> s_made = new ArrayList<SecondFails>();
		public void init() {
			s_made.add(this);
			if (s_made.size() == 2) throw new IllegalStateException("second");
		}
	}

	private static Pool pool(String _sValues) throws Exception {
		return new Pool(new PoolConfig(IPooledObj.class, PooledObj.class.getName() + _sValues), null);
	}

	/**
	 * The autoflush PrintStream ensures the printed bytes are in the buffer when it is read back.
	 */
	private static String print(LRUCache _cache) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		_cache.print(new PrintStream(out, true), null, ",");
		return out.toString();
	}

	@Test
	public void lruCacheEvictsLeastRecentlyUsed() throws Exception {
		LRUCache cache = new LRUCache();
		cache.setMaxSize(3);
		cache.put("a", "1");
		cache.put("b", "2");
		cache.put("c", "3");
		// Reading a makes it the most recent entry, so b becomes the oldest.
		assertEquals("1", cache.get("a"));
		// With three entries already held, adding d evicts b.
		cache.put("d", "4");
		assertNull(cache.get("b"));
		// The printed form is the size in brackets, then the values from most to least recent,
		// each followed by a comma: d, a, c.
		assertEquals("[3] 4,1,3,", print(cache));
		// Putting c again replaces its value and makes it newest; shrinking to two then drops a,
		// now the least recent.
		cache.put("c", "33");
		cache.setMaxSize(2);
		assertEquals("[2] 33,4,", print(cache));
		// remove returns the removed value, and null once the key is gone.
		assertEquals("4", cache.remove("d"));
		assertNull(cache.remove("d"));
		assertEquals(1, cache.size());
	}

	@Test(timeout = 20000)
	public void poolHandsOutGrowsWaitsAndRestarts() throws Exception {
		// Per the assertions below, startup leaves two objects free and the pool never holds more
		// than three.
		Pool pool = pool(";2;3;0;false");
		pool.startup();
		assertEquals(2, pool.getFreeObjsCount());
		PooledObj first = (PooledObj) pool.getAvailableObj();
		PooledObj second = (PooledObj) pool.getAvailableObj();
		assertNotNull(second);
		// below MaxNum a third object is made in the background and handed out when ready
		PooledObj third = (PooledObj) pool.getAvailableObj();
		assertNotNull(third);
		assertEquals(3, pool.getTotalObjs());
		// With three objects out and the limit reached, this request returns null at once instead
		// of waiting.
		assertNull(pool.getAvailableObj());
		// freed by its own notification; hand-out is last in, first out
		second.release();
		first.release();
		assertEquals(2, pool.getFreeObjsCount());
		assertSame(first, pool.getAvailableObj());

		// restart closes every object, including one still handed out, and starts over with two;
		// the third request after it grows the pool again.
		pool.restart();
		assertTrue(first.isClosed() && second.isClosed() && third.isClosed());
		assertEquals(2, pool.getTotalObjs());
		pool.getAvailableObj();
		pool.getAvailableObj();
		assertNotNull(pool.getAvailableObj());
		pool.shutdown();
		// After shutdown, a request returns null instead of growing the pool.
		assertNull(pool.getAvailableObj());
		assertFalse(pool.isRunning());

		// a failed start closes the objects it had already made
		Pool failing = new Pool(new PoolConfig(IPooledObj.class, SecondFails.class.getName() + ";3;3;0;false"), null);
		try {
			failing.startup();
			fail();
		} catch (PureException ex) {
			// Startup fails with error number 124 when an object's init throws.
			assertEquals(124, ex.getErrNo());
		}
		// The first object, made before the failing one, is closed, and the pool holds none.
		assertTrue(SecondFails.s_made.get(0).isClosed());
		assertEquals(0, failing.getTotalObjs());
	}

	@Test(timeout = 20000)
	public void poolWaitsForAFreedObject() throws Exception {
		// One object and the last field true: here getAvailableObj blocks until the object is
		// freed, unlike the null return in the test above.
		final Pool pool = pool(";1;1;0;true");
		pool.startup();
		final Object only = pool.getAvailableObj();
		Thread thread = new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
				}
				// free hands the object back directly, without the Observable notice that
				// PooledObj.release uses.
				pool.free(only);
			}
		};
		thread.start();
		// Blocks about half a second until the other thread frees the object; the timeout fails
		// the test if the call never returns.
		assertSame(only, pool.getAvailableObj());
		pool.shutdown();
	}

	@Test
	public void poolConfigStringAndXmlForms() throws Exception {
		PoolConfig config = new PoolConfig(IPooledObj.class, PooledObj.class.getName() + ";2;5;1;true");
		// toString rebuilds the same semicolon form the config was given.
		assertEquals(PooledObj.class.getName() + ";2;5;1;true", config.toString());
		PoolConfig fromXML = new PoolConfig(IPooledObj.class);
		// Round trip through XML text: toXMLElement, asXML, then parse and fromXML into an empty
		// config.
		fromXML.fromXML(XMLUtil.strToElement(config.toXMLElement().asXML()));
		assertEquals(config.toString(), fromXML.toString());
		try {
			// String does not implement IPooledObj, so the error is 204 with a 202 cause.
			new PoolConfig(IPooledObj.class, "java.lang.String;1;1;0;false");
			fail();
		} catch (PureException ex) {
			assertEquals(204, ex.getErrNo());
			assertEquals(202, ((PureException) ex.getCause()).getErrNo());
		}
		try {
			// Three fields are too few and also give 204.
			new PoolConfig(IPooledObj.class, PooledObj.class.getName() + ";1;1");
			fail();
		} catch (PureException ex) {
			assertEquals(204, ex.getErrNo());
		}
		try {
			// A non-numeric InitNum attribute fails with 513.
			new PoolConfig(IPooledObj.class).fromXML(XMLUtil.strToElement("<PoolConfig InitNum=\"x\"/>"));
			fail();
		} catch (PureException ex) {
			assertEquals(513, ex.getErrNo());
		}
	}

	@Test
	public void containersQueuesAndPager() {
		// HashContainer.clear also empties the maps and lists it holds, so inner and held are
		// emptied in place.
		List<String> held = new ArrayList<String>(Arrays.asList("x"));
		Map<String, Object> inner = new HashMap<String, Object>();
		inner.put("list", held);
		HashContainer container = new HashContainer();
		container.put("inner", inner);
		container.clear();
		assertTrue(container.isEmpty());
		assertTrue(inner.isEmpty() && held.isEmpty());
		Map<String, Object> nested = new HashMap<String, Object>();
		List<String> deep = new ArrayList<String>(Arrays.asList("y"));
		// ContainerUtil.clear reaches into a map inside a map and empties the list there too.
		nested.put("m", new HashMap<String, Object>(java.util.Collections.singletonMap("l", deep)));
		ContainerUtil.clear(nested);
		assertTrue(deep.isEmpty() && nested.isEmpty());

		// push appends at the tail and pop takes from the head; remove drops a matching item from
		// any position.
		QueueLinkImpl queue = new QueueLinkImpl();
		queue.push("a");
		queue.push("b");
		queue.push("c");
		assertTrue(queue.remove("c"));
		queue.push("d");
		assertArrayEquals(new Object[] { "a", "b", "d" }, queue.toArray());
		// indexOf counts from zero.
		assertEquals(1, queue.indexOf("b"));
		assertEquals("a", queue.pop());
		assertTrue(queue.remove("b") && queue.remove("d"));
		queue.push("e");
		assertEquals(1, queue.size());
		assertEquals("e", queue.pop());
		// pop on an empty queue returns null rather than throwing.
		assertNull(queue.pop());

		NameRegister register = new NameRegister();
		register.register("one", 1);
		// Registering a name again replaces its value; lookup returns the given default for an
		// unknown name.
		register.register("one", 11);
		assertEquals(11, register.lookup("one", 0));
		assertEquals(-1, register.lookup("two", -1));
		assertTrue(register.contains("one"));

		// 45 items at 20 per page make three pages. The current page is the last one, index 2,
		// holding 45 - 40 = 5 items, numbered 40 to 44.
		Pager pager = new Pager(45, 20, 5);
		assertEquals(3, pager.getPageCount());
		assertEquals(2, pager.getCurrPageIndex());
		assertEquals(5, pager.getCurrPageSize());
		assertEquals(40, pager.getFirstItemIndex());
		assertEquals(44, pager.getLastItemIndex());
		assertTrue(pager.isLast());
		assertEquals(1, pager.previous());
		// Page 0 is full at 20 items, and next moves to index 1.
		pager.setCurrPageIndex(0);
		assertEquals(20, pager.getCurrPageSize());
		assertEquals(1, pager.next());

		// head is an empty item that starts the list. w goes between head and item, and detaching
		// item leaves w with no next.
		DblLinkItem head = new DblLinkItem();
		DblLinkItem item = new DblLinkItem("v", null, null);
		item.insertAfter(head);
		new DblLinkItem("w", null, null).insertBefore(item);
		assertEquals("w", head.getNext().getValue());
		item.detach(true);
		assertNull(head.getNext().getNext());
	}

	/** Sorted by number only, so equal keys show whether their order is kept. */
	private static final Comparator BY_NUMBER = new Comparator() {
		public int compare(Object _o1, Object _o2) {
			// Only the leading digit is compared, so "1a" and "1b" count as equal.
			return CompareUtil.compare((Number) Integer.valueOf(((String) _o1).substring(0, 1)), (Number) Integer.valueOf(((String) _o2).substring(0, 1)));
		}
	};

	@Test
	public void sortsOrderAndStability() {
		// Every digit but 0 appears twice; stable keeps the input order among equal digits, with a
		// before b.
		String[] data = { "3a", "1a", "2a", "3b", "1b", "0a", "2b" };
		String[] stable = { "0a", "1a", "1b", "2a", "2b", "3a", "3b" };
		String[] array = data.clone();
		SortHelper.insertionSort(array, BY_NUMBER);
		assertArrayEquals(stable, array);
		array = data.clone();
		SortHelper.bubbleSort(array, BY_NUMBER);
		assertArrayEquals(stable, array);
		array = data.clone();
		SortHelper.mergeSort(array, BY_NUMBER);
		assertArrayEquals(stable, array);
		array = data.clone();
		// quickSort is checked only by digit, since equal keys may come out in either order.
		SortHelper.quickSort(array, BY_NUMBER);
		for (int i = 0; i < array.length; i++) {
			assertEquals(stable[i].charAt(0), array[i].charAt(0));
		}
		// A null sorts before every number in ascending order and after them in descending order.
		Integer[] numbers = { 5, null, 2 };
		SortHelper.quickSort(numbers, CompareUtil.ComparatorASC);
		assertArrayEquals(new Integer[] { null, 2, 5 }, numbers);
		SortHelper.mergeSort(numbers, CompareUtil.ComparatorDESC);
		assertArrayEquals(new Integer[] { 5, 2, null }, numbers);
		assertEquals(-1, CompareUtil.compare((String) null, "a"));
		assertEquals(1, CompareUtil.compare(Double.valueOf(2.5), Double.valueOf(2.4)));
		// the difference where it fits in an int, the right sign beyond; a null acts as zero
		assertEquals(4, CompareUtil.compare((Number) 7, (Number) 3));
		// Worked order: -3000000000 < null (counted as 0) < 1700000000000 < 1703000000000, which
		// the insertion sort must produce.
		Long[] times = { 1703000000000L, null, -3000000000L, 1700000000000L };
		SortHelper.insertionSort(times, new Comparator() {
			public int compare(Object _o1, Object _o2) {
				return CompareUtil.compare((Number) _o1, (Number) _o2);
			}
		});
		assertArrayEquals(new Long[] { -3000000000L, null, 1700000000000L, 1703000000000L }, times);
		// MAX_VALUE - (-1) overflows an int, yet the result must still be positive.
		assertEquals(1, Integer.signum(CompareUtil.compare((Number) Integer.MAX_VALUE, (Number) (-1))));

		// System.out is swapped for a buffer and restored in finally, so a failure in main cannot
		// leave output redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			SortHelper.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// main must print exactly eight lines.
		assertEquals(5 + 1 + 2, buffer.toString().split("\n").length);
	}
}
