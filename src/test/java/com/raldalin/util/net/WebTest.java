/*
 * Checks the web helpers against Spring's mock request and response. It covers URL encoding in
 * given charsets, picking the client address from forwarding headers, typed and charset-corrected
 * parameters through PureRequest, a BaseAction subclass bound to Struts' ActionContext, and
 * FileUpload fed a request. The action test installs a fresh ActionContext and points
 * ServletActionContext at its mocks. tearDown clears that context after every test, so
 * thread-bound state does not carry into the next one.
 */
package com.raldalin.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.exception.PureRuntimeException;
import com.raldalin.common.io.FileUtil;
import com.raldalin.common.struts2.BaseAction;
import com.raldalin.common.upload.FileUpload;

import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.apache.struts2.ServletActionContext;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * URLUtil and HttpRequestUtil, PureRequest, BaseAction under Struts' ActionContext, and the
 * request overload of FileUpload, with Spring's servlet mocks.
 */
public class WebTest {
	/** A caller's model filled by copyValue. */
	public static class Model {
		/**
		 * The fields are private with setters only, so the checks show copyValue fills them
		 * through the setters. The enclosing test can still read the fields directly.
		 */
		private int count;
		private boolean active;
		private double price;
		private String name;
		public void setCount(int _count) { count = _count; }
		public void setActive(boolean _active) { active = _active; }
		public void setPrice(double _price) { price = _price; }
		public void setName(String _name) { name = _name; }
	}

	public static class ModelAction extends BaseAction {
		/**
		 * A count that is missing or not a number yields -1, and a missing name yields "none".
		 */
		public String execute() {
			write("count=" + getIntParameter("count", -1) + " name=" + getStrParameter("name", "none"));
			return SUCCESS;
		}
	}

	@After
	public void tearDown() {
		// Removes the thread-bound context that baseActionCopiesParametersAndWrites installs.
		ActionContext.setContext(null);
	}

	@Test
	public void urlCodingAndClientAddress() throws Exception {
		// webEncode turns a space into '+' and '&' into %26. encode and decode take the charset
		// explicitly, so the same character gives other escapes under GBK.
		assertEquals("%E5%BC%A0+%26", URLUtil.webEncode("张 &"));
		assertEquals("张 &", URLUtil.localDecode("%E5%BC%A0+%26"));
		assertEquals("%D5%C5", URLUtil.encode("张", "GBK"));
		assertEquals("张", URLUtil.decode("%D5%C5", "GBK"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setRemoteAddr("127.0.0.9");
		// With no forwarding header, the socket's remote address is returned.
		assertEquals("127.0.0.9", HttpRequestUtil.getRemoteAddress(request));
		request.addHeader("x-forwarded-for", "10.0.0.1, 'unknown', 61.135.1.2, 62.1.1.1");
		// The test expects the private first entry and the quoted unknown to be skipped, and the
		// first remaining entry to win over the one after it.
		assertEquals("61.135.1.2", HttpRequestUtil.getRemoteAddress(request));
		request = new MockHttpServletRequest();
		request.addHeader("x-forwarded-for", "10.0.0.1, 192.168.1.1");
		// When every entry is private, the last one is expected.
		assertEquals("192.168.1.1", HttpRequestUtil.getRemoteAddress(request));
		request = new MockHttpServletRequest();
		request.addHeader("x-forwarded-for", "unknown");
		request.addHeader("WL-Proxy-Client-IP", "61.1.1.1");
		// An x-forwarded-for of unknown falls through to the WL-Proxy-Client-IP header.
		assertEquals("61.1.1.1", HttpRequestUtil.getRemoteAddress(request));
		assertFalse(HttpRequestUtil.isIPAddress("1.2.3"));
	}

	@Test
	public void pureRequestReadsTypedTrimmedAndDecodedParameters() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/");
		// a UTF-8 value that the container read as iso8859-1
		request.addParameter("name", new String(" 张三 ".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
		request.addParameter("age", " 42 ");
		request.addParameter("flag", "yes");
		request.addParameter("day", "2024-02-29");
		request.addParameter("bad", "x1");
		// The container charset and the page charset differ, so isNeedDecode is true and values
		// are re-decoded. The UTF-8 bytes carried in Latin-1 chars come back as the Chinese text.
		PureRequest pure = new PureRequest(request, "iso8859-1", "UTF-8");
		assertTrue(pure.isNeedDecode());
		// true trims the value and false keeps its spaces.
		assertEquals("张三", pure.getString("name", true));
		assertEquals(" 张三 ", pure.getString("name", false));
		// Numbers are trimmed before parsing, and a missing parameter returns the given default.
		assertEquals(42, pure.getInt("age", "age", 0));
		assertEquals(7, pure.getInt("missing", "missing", 7));
		// The second argument names the word that counts as true. A missing parameter reads as
		// false.
		assertTrue(pure.getBoolean("flag", "yes"));
		assertFalse(pure.getBoolean("missing"));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-02-29"), pure.getDate("day", "yyyy-MM-dd"));
		// A missing date gives null rather than an error.
		assertNull(pure.getDate("missing", "yyyy-MM-dd"));
		assertEquals("fallback", pure.getParameter("missing", "fallback"));
		try {
			pure.getRequiredString("missing", true, "missing");
			fail();
		} catch (PureRuntimeException ex) {
			assertEquals(201, ex.getErrNo());
		}
		try {
			// A missing required value and an unparsable int fail with distinct error numbers, 201
			// and 203.
			pure.getRequiredInt("bad", "bad");
			fail();
		} catch (PureRuntimeException ex) {
			assertEquals(203, ex.getErrNo());
		}
		// from PureSystem: GET arrives as UTF-8, the page charset is UTF-8, so nothing is decoded
		assertFalse(new PureRequest(request).isNeedDecode());
	}

	@Test
	public void baseActionCopiesParametersAndWrites() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("count", "3");
		request.addParameter("active", "1");
		request.addParameter("price", "2.5");
		request.addParameter("name", " pen ");
		MockHttpServletResponse response = new MockHttpServletResponse();
		// ServletActionContext stores the request and response in the current ActionContext, so a
		// context must exist first. The action's write later finds the response there.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(response);

		ModelAction action = new ModelAction();
		// copyValue converts text to each setter's type, reading "1" as true and trimming the
		// name. It also stores the trimmed value as request attribute par_name.
		Model model = (Model) action.copyValue(Model.class, new Model(), request);
		assertEquals(3, model.count);
		assertTrue(model.active);
		assertEquals(2.5, model.price, 0);
		assertEquals("pen", model.name);
		assertEquals("pen", request.getAttribute("par_name"));

		request.removeParameter("price");
		request.setParameter("count", "x");
		// An unparsable count and a missing price leave their fields at 0 instead of failing.
		model = (Model) action.copyValue(Model.class, new Model(), request);
		assertEquals(0, model.count);
		assertEquals(0, model.price, 0);

		assertEquals("success", action.execute());
		// write puts the text into the mocked response and sets its encoding to utf-8.
		assertEquals("count=-1 name=pen", response.getContentAsString());
		assertEquals("utf-8", response.getCharacterEncoding());
	}

	@Test
	public void uploadFromARequest() throws Exception {
		File file = File.createTempFile("upload", ".tmp");
		try {
			Files.write(file.toPath(), "form data".getBytes());
			// The stored copy is expected to take its extension from the given name, form.csv, not
			// from the temp file's .tmp.
			File stored = FileUpload.upload(new MockHttpServletRequest(), "UP", file, "form.csv");
			assertTrue(stored.getName().endsWith(".csv"));
			assertEquals("form data", FileUtil.readFile(stored, "UTF-8"));
		} finally {
			file.delete();
		}
	}
}
