/*
 * Checks the scheduling helpers and the test helpers. It covers TimerUtil scheduling from a time
 * of day and its slot arithmetic, a BaseJob subclass run by an in-memory Quartz scheduler, and a
 * BaseTimerTask under java.util.Timer. It also covers AssertUtil's array and XML comparisons and
 * PureTestCase subclasses run through JUnitCore. Runs are counted with CountDownLatch, so each
 * test waits with a timeout instead of sleeping.
 */
package com.raldalin.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.common.junit.AssertUtil;
import com.raldalin.common.quartz.BaseJob;
import com.raldalin.common.quartz.BaseTimerTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.quartz.JobBuilder;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * TimerUtil, BaseJob under Quartz and BaseTimerTask under java.util.Timer, AssertUtil and
 * PureTestCase.
 */
public class SchedulingTest {
	/**
	 * Static because Quartz creates CountingJob instances itself; a test sets a new latch before
	 * scheduling the job.
	 */
	static CountDownLatch s_jobRuns;

	public static class CountingJob extends BaseJob {
		public void execute(JobExecutionContext _context) {
			s_jobRuns.countDown();
		}
	}

	/**
	 * Counts down on each run; the timer test waits for three.
	 */
	static class CountingTask extends BaseTimerTask {
		CountDownLatch m_runs = new CountDownLatch(3);
		public void run() {
			m_runs.countDown();
		}
	}

	/** A caller's test case on the library's JUnit 3 base. */
	public static class SampleCase extends PureTestCase {
		public void testArrays() {
			log("comparing arrays");
			AssertUtil.assertEquals(new int[] { 1, 2 }, new int[] { 1, 2 });
		}
	}

	@Test
	public void timerRunsATaskRepeatedlyFromATimeOfDay() throws Exception {
		CountingTask task = new CountingTask();
		// The start is the current minute, already past, with a 100 ms period, so runs must begin
		// soon and three fit within the 5 second wait.
		String sStart = new SimpleDateFormat("HH:mm").format(new Date());
		Timer timer = TimerUtil.scheduleFrom(sStart, 100, task);
		try {
			assertTrue(task.m_runs.await(5, TimeUnit.SECONDS));
		} finally {
			timer.cancel();
		}
		try {
			// Unparsable time text is rejected with error 200.
			TimerUtil.scheduleEverydayAt("8 o'clock", task);
			fail();
		} catch (PureRuntimeException ex) {
			assertEquals(200, ex.getErrNo());
		}
	}

	@Test
	public void nextSlotRule() {
		// Arguments are start, now and period. A start after now comes back unchanged (5000).
		// Otherwise the result is the first start + k * period beyond now: 1000 + 3 * 100 = 1300
		// for now 1250.
		assertEquals(5000, TimerUtil.getNext(5000, 1000, 100));
		assertEquals(1300, TimerUtil.getNext(1000, 1250, 100));
		// exactly on a slot: the next one, never now
		assertEquals(1300, TimerUtil.getNext(1000, 1200, 100));
	}

	@Test
	public void baseJobRunsUnderQuartz() throws Exception {
		s_jobRuns = new CountDownLatch(2);
		// A minimal in-memory scheduler with one worker thread, a RAM job store and no update
		// check, so the test needs no database or network.
		Properties properties = new Properties();
		properties.setProperty("org.quartz.scheduler.instanceName", "test");
		properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		properties.setProperty("org.quartz.threadPool.threadCount", "1");
		properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		Scheduler scheduler = new StdSchedulerFactory(properties).getScheduler();
		try {
			scheduler.scheduleJob(JobBuilder.newJob(CountingJob.class).build(), TriggerBuilder.newTrigger().startNow()
					.withSchedule(org.quartz.SimpleScheduleBuilder.repeatSecondlyForTotalCount(2, 1)).build());
			scheduler.start();
			assertTrue(s_jobRuns.await(10, TimeUnit.SECONDS));
		} finally {
			// shutdown(true) waits for a running job to finish before the test ends.
			scheduler.shutdown(true);
		}
	}

	@Test
	public void assertUtilAndPureTestCase() throws Exception {
		// Null elements compare equal to null, and two null arrays are equal.
		AssertUtil.assertEquals(new String[] { "a", null }, new String[] { "a", null });
		AssertUtil.assertEquals((long[]) null, null);
		// Doubles compare within the tolerance: 1.0 and 1.05 differ by 0.05, under 0.1.
		AssertUtil.assertEquals(new double[] { 1.0 }, new double[] { 1.05 }, 0.1);
		// Attribute order is ignored, and the first text's text node is missing from the second,
		// yet the assertion passes. The loop below shows that differing attribute values, child
		// names and root names fail.
		AssertUtil.assertXMLEquals("<a x=\"1\" y=\"2\"><b/>text</a>", "<a y=\"2\" x=\"1\"><b/></a>");
		String[][] failing = { { "<a x=\"1\"/>", "<a x=\"2\"/>" }, { "<a><b/></a>", "<a><c/></a>" }, { "<a/>", "<b/>" } };
		for (String[] pair : failing) {
			try {
				AssertUtil.assertXMLEquals(pair[0], pair[1]);
				fail(pair[1]);
			} catch (AssertionFailedError ex) {
				// expected
			}
		}
		try {
			AssertUtil.assertEquals(new char[] { 'a', 'b' }, new char[] { 'a', 'c' });
			fail();
		} catch (AssertionFailedError ex) {
			// The message names the first differing index, here 1.
			assertTrue(ex.getMessage().startsWith("assert index[1]"));
		}
		try {
			AssertUtil.assertEquals(new byte[] { 1 }, new byte[] { 1, 2 });
			fail();
		} catch (AssertionFailedError ex) {
			// Length is compared before any element.
			assertTrue(ex.getMessage().startsWith("assert length"));
		}
		Result result = JUnitCore.runClasses(SampleCase.class);
		assertEquals(1, result.getRunCount());
		assertTrue(result.wasSuccessful());
		// FailingCase must fail when run, showing that an AssertUtil failure inside a PureTestCase
		// counts as a test failure.
		assertFalse(JUnitCore.runClasses(FailingCase.class).wasSuccessful());
	}

	public static class FailingCase extends PureTestCase {
		public void testDiffers() {
			AssertUtil.assertEquals(new boolean[] { true }, new boolean[] { false });
		}
	}
}
