/*
 * Drives the EngineServer singleton through startup and shutdown with three engines that record
 * into the shared s_log. It also checks the services ForceEngine brings up: error texts,
 * PureSystem properties, PureFactory beans, SpringContext and FileFactory path configs. The static
 * flags make an engine's doStartup throw, to test rollback and the optional-engine case. Server,
 * log and flags are static and shared, so tearDown stops the server and resets them after every
 * test, and each log assertion relies on that fresh start.
 */
package com.raldalin.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.exception.CheckUtils;
import com.raldalin.common.exception.ErrorBean;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.common.fileserver.FileFactory;
import com.raldalin.common.spring.SpringContext;
import com.raldalin.util.runtime.engine.EngineBase;
import com.raldalin.util.runtime.engine.EngineServer;
import com.raldalin.util.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * EngineServer with the test's engines-plugin.xml (ForceEngine and three engines below),
 * error texts, PureSystem, PureFactory and SpringContext as ForceEngine starts them.
 */
public class CoreServicesTest {
	/**
	 * Records engine starts and stops in call order. Tests compare it to check start order and
	 * reverse stop order.
	 */
	static List<String> s_log = new ArrayList<String>();
	static boolean s_failOptional = false;
	static boolean s_failRequired = false;

	public static class FirstEngine extends EngineBase {
		protected void doStartup() { s_log.add("start first"); }
		protected void doShutdown() { s_log.add("stop first"); }
	}

	public static class OptionalEngine extends EngineBase {
		protected void doStartup() {
			// Throws only while s_failOptional is set. The failure test then expects startup to
			// carry on past this engine.
			if (s_failOptional) throw new PureException(PureException.SERVICE_STARTUP, "optional");
			s_log.add("start optional");
		}
		protected void doShutdown() { s_log.add("stop optional"); }
	}

	public static class RequiredEngine extends EngineBase {
		protected void doStartup() {
			// Throws while s_failRequired is set, which makes the whole startup fail and roll
			// back.
			if (s_failRequired) throw new PureException(PureException.SERVICE_STARTUP, "required");
			s_log.add("start required");
		}
		protected void doShutdown() { s_log.add("stop required"); }
	}

	@After
	public void tearDown() {
		// Shutdown runs even after a failed startup, so the next test begins with a stopped
		// server, an empty log and cleared flags.
		EngineServer.getInstance().shutdown();
		s_log.clear();
		s_failOptional = false;
		s_failRequired = false;
	}

	@Test
	public void startupStartsForceEngineAndShutdownStopsInReverse() throws Exception {
		EngineServer server = EngineServer.getInstance();
		server.startup();
		assertTrue(server.isRunning());
		// Kept so the test can check that the engine itself also stops after shutdown.
		EngineBase force = (EngineBase) server.getEngineBean("force").getEngine(false);
		assertTrue(force.isRunning());
		assertEquals(Arrays.asList("start first", "start optional", "start required"), s_log);

		// Error 201 formats as [ERR-201] followed by its text and the parameter name.
		assertEquals("[ERR-201] Parameter required: name", new PureException(201, "name").toString());
		assertEquals("UTF-8", PureSystem.getFileEncoding());
		assertTrue(PureFactory.getBean("testList") instanceof ArrayList);
		assertTrue(SpringContext.getBean("springContext") instanceof SpringContext);
		assertEquals("UP", FileFactory.getInstance().lookupPathConfigByFlag("up", true).getFlag());

		// Taken before shutdown so its state can be checked afterwards: shutdown must close
		// PureFactory's Spring context.
		ConfigurableApplicationContext context = (ConfigurableApplicationContext) PureFactory.getBeanFactory();
		server.shutdown();
		assertFalse(server.isRunning());
		assertFalse(force.isRunning());
		assertFalse(context.isActive());
		// Stops run in reverse order of starts: required, optional, first.
		assertEquals(Arrays.asList("start first", "start optional", "start required",
				"stop required", "stop optional", "stop first"), s_log);
	}

	@Test
	public void failedEngineStopsThoseStartedUnlessIgnored() throws Exception {
		EngineServer server = EngineServer.getInstance();
		s_failRequired = true;
		try {
			server.startup();
			fail("required engine failed");
		} catch (PureException ex) {
			assertEquals(PureException.SERVICE_STARTUP, ex.getErrNo());
		}
		assertFalse(server.isRunning());
		// the failing engine undoes itself, then the server stops the others in reverse order
		assertEquals(Arrays.asList("start first", "start optional",
				"stop required", "stop optional", "stop first"), s_log);

		s_log.clear();
		s_failRequired = false;
		s_failOptional = true;
		server.startup();
		assertTrue(server.isRunning());
		// With only the optional engine failing, startup still succeeds. The failing engine
		// records its own stop instead of a start, and the other engines start normally.
		assertEquals(Arrays.asList("start first", "stop optional", "start required"), s_log);
	}

	@Test
	public void exceptionTextsAndCauseChain() {
		// An error number with no registered text gets "unknown" as its text.
		assertEquals("[ERR-99999] unknown: x", new PureException(99999, "x").toString());
		PureException ex = new PureException(PureException.FILE_NOTFOUND, "a.txt",
				new IllegalStateException("middle", new java.io.IOException("root")));
		// getMessage joins the error text and only the direct cause with CRLF; the root cause
		// below it is left out.
		assertEquals("[ERR-400] File not found: a.txt\r\n<-- java.lang.IllegalStateException: middle",
				ex.getMessage());
		String sNl = System.lineSeparator();
		String sTrace = ex.getStackTraceText();
		// The stack trace text, by contrast, lists the whole cause chain using the platform line
		// separator, followed by the frames.
		assertTrue(sTrace, sTrace.startsWith("[ERR-400] File not found: a.txt" + sNl
				+ "<-- java.lang.IllegalStateException: middle" + sNl
				+ "<-- java.io.IOException: root" + sNl + "\tat "));
		String sRuntime = new PureRuntimeException(203, "v", new java.io.IOException("root")).getStackTraceText();
		assertTrue(sRuntime, sRuntime.startsWith("[ERR-203] Invalid format: v" + sNl + "<-- java.io.IOException: root"));

		// ErrorBean copies the exception's message and its stack trace text, and its link is empty
		// here.
		ErrorBean bean = new ErrorBean(ex);
		assertEquals(ex.getMessage(), bean.getMessage());
		assertEquals("", bean.getLink());
		assertEquals(sTrace, bean.getDetail());
		try {
			CheckUtils.checkRequestNotNull(null);
			fail();
		} catch (PureException e) {
			assertEquals(PureException.INVALID_REQUEST, e.getErrNo());
		}
		try {
			// Checking element a against the expected name b fails with 501.
			CheckUtils.checkElementName(XMLUtil.strToElement("<a/>"), "b");
			fail();
		} catch (PureException e) {
			assertEquals(501, e.getErrNo());
		}
	}

	@Test
	public void systemPropertiesBeansAndSpringContext() {
		assertEquals("yyyy-MM-dd HH:mm:ss", PureSystem.getDatetimeFormat());
		assertEquals("UTF-8", PureSystem.getRequestEncoding("POST"));
		// getProperty falls back to the given default for a missing key, whereas
		// getRequiredProperty throws 301.
		assertEquals("fallback", PureSystem.getProperty("no.such.key", "fallback"));
		try {
			PureSystem.getRequiredProperty("no.such.key");
			fail();
		} catch (PureRuntimeException ex) {
			assertEquals(301, ex.getErrNo());
		}

		// With false, an unknown bean name yields null instead of an error.
		assertNull(PureFactory.getType("noSuchBean", false));
		assertEquals(ArrayList.class, PureFactory.getType("testList", true));
		// createNewBean builds a fresh instance, distinct from the one getBean returns for
		// testList.
		Object created = PureFactory.createNewBean("testList", true);
		assertTrue(created instanceof ArrayList);
		assertNotSame(PureFactory.getBean("testList"), created);

		// the shipped bean file registers SpringContext, which so receives PureFactory's context
		assertSame(PureFactory.getBeanFactory(), SpringContext.getContext());
		assertSame(PureFactory.getBean("testList"), SpringContext.getBean("testList"));
		// The objects table is shared static state, since separate new SpringContext instances
		// read and replace it. Once it is set, getBean resolves testList from the table ahead of
		// the context.
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("testList", "from the table");
		Hashtable<String, Object> old = new SpringContext().getObjects();
		new SpringContext().setObjects(table);
		try {
			assertEquals("from the table", SpringContext.getBean("testList"));
		} finally {
			// Restores the earlier table and shuts PureFactory down, so later tests see neither
			// the override nor this context.
			new SpringContext().setObjects(old);
			PureFactory.shutdown();
		}
	}
}
