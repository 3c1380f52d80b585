/*
 * Tests class-path resource lookup and the XML helpers against resources on the test class path
 * and files in a temporary folder that is fresh for each test. Resource checks cover folders on
 * disk and inside a jar, percent-decoding of paths with spaces, '+' and non-ASCII names, a
 * temporarily changed ENCODING setting, and the results for a missing folder. XML checks parse
 * strings and files, load elements into a list, Properties, a map and a container, and round-trip
 * PathConfig and EngineBean through their elements. Item is the minimal keyed IXMLSupporter the
 * loader checks use.
 */
package com.raldalin.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.container.HashContainer;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.fileserver.PathConfig;
import com.raldalin.common.io.ClassResourceUtil;
import com.raldalin.common.io.FileUtil;
import com.raldalin.common.junit.AssertUtil;
import com.raldalin.util.object.IHaveKey;
import com.raldalin.util.runtime.engine.EngineBean;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Class resources and XML: parsing, collection loading and IXMLSupporter round trips.
 */
public class ResourceXmlTest {
	/**
	 * JUnit creates the folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder m_temp = new TemporaryFolder();

	/** A caller's item that is loaded from XML and kept by its key. */
	public static class Item implements IXMLSupporter, IHaveKey {
		/**
		 * The key is both read from and written to the key attribute, and getKey is what the
		 * container indexes by.
		 */
		String m_sKey;
		public Object getKey() { return m_sKey; }
		public void toXMLElement(Element _element) { _element.addAttribute("key", m_sKey); }
		public void fromXML(Element _element) { m_sKey = _element.attributeValue("key"); }
	}

	@Test
	public void classResourcesListAndOpen() throws Exception {
		// true makes a missing folder throw. The test expects messages.properties to be the first
		// entry.
		File[] files = ClassResourceUtil.listFiles("plugin/exception/", true);
		assertEquals("messages.properties", files[0].getName());
		// the shipped and the test bean folders are both listed
		List<String> names = Arrays.asList(ClassResourceUtil.listAllFileNames("plugin/beans", true, false));
		assertTrue(names.toString(), names.contains("raldalin-beans.xml") && names.contains("test-beans.xml"));
		// With the third argument true, names carry their folder prefix.
		assertTrue(Arrays.asList(ClassResourceUtil.listAllFileNames("plugin/beans", true, true)).contains("plugin/beans/test-beans.xml"));
		// a folder inside a jar: direct children only
		List<String> jarNames = Arrays.asList(ClassResourceUtil.listAllFileNames("junit/framework", true, false));
		assertTrue(jarNames.contains("Assert.class"));
		// a path with a space is percent-decoded, and its '+' stays a '+'
		assertTrue(new File(ClassResourceUtil.mapFullPath("try docs/c++ notes.txt", true)).isFile());
		assertEquals(Arrays.asList("parts.txt"), Arrays.asList(ClassResourceUtil.listAllFileNames("try kits/c++ kit/", true, false)));
		// With both flags true, full file-system paths are returned.
		String[] paths = ClassResourceUtil.listFileNames("try kits/c++ kit", true, true);
		assertTrue(paths[0], new File(paths[0]).isFile());
		// escapes are UTF-8 whatever the platform charset (here as if it were GBK)
		File note = new File(new File(ClassResourceUtil.mapFullPath("try docs/c++ notes.txt", true)).getParentFile(), "笔记.txt");
		note.createNewFile();
		String sEncoding = ClassResourceUtil.ENCODING;
		// ENCODING is a public static that other tests depend on, so it is restored in finally.
		ClassResourceUtil.ENCODING = "GBK";
		try {
			assertEquals(note, new File(ClassResourceUtil.mapFullPath("try docs/笔记.txt", true)));
		} finally {
			ClassResourceUtil.ENCODING = sEncoding;
		}
		// The stream comes from the class path and is closed in finally, even if load fails.
		InputStream stream = ClassResourceUtil.getStream("plugin/system/system.properties", true);
		Properties properties = new Properties();
		try {
			properties.load(stream);
		} finally {
			stream.close();
		}
		assertEquals("UTF-8", properties.getProperty("file.encoding"));

		// With false a missing folder yields null. With true it throws error 405.
		assertEquals(null, ClassResourceUtil.listFiles("no/such/folder/", false));
		try {
			ClassResourceUtil.listFiles("no/such/folder/", true);
			fail();
		} catch (PureException ex) {
			assertEquals(405, ex.getErrNo());
		}
	}

	@Test
	public void xmlUtilParsesStringsAndFiles() throws Exception {
		Element root = XMLUtil.strToElement("<root flag=\"true\" off=\"false\"><a/></root>");
		assertEquals("root", root.getName());
		// Attribute text is read as a boolean, and the default applies only when the attribute is
		// absent.
		assertTrue(XMLUtil.getAttributeValueAsBool(root, "flag", false));
		assertFalse(XMLUtil.getAttributeValueAsBool(root, "off", true));
		assertTrue(XMLUtil.getAttributeValueAsBool(root, "absent", true));

		File file = m_temp.newFile("a.xml");
		FileUtil.writeFile(file.getPath(), "<config><item/></config>", "UTF-8");
		assertEquals("config", XMLUtil.fileToElement(file.getPath()).getName());
		// Malformed XML and a missing file both fail with XML_IMPORT.
		try {
			XMLUtil.strToElement("<root>");
			fail();
		} catch (PureException ex) {
			assertEquals(PureException.XML_IMPORT, ex.getErrNo());
		}
		try {
			XMLUtil.fileToElement(new File(m_temp.getRoot(), "missing.xml").getPath());
			fail();
		} catch (PureException ex) {
			assertEquals(PureException.XML_IMPORT, ex.getErrNo());
		}
	}

	@Test
	public void collectionLoaderFillsListPropertiesMapAndContainer() throws Exception {
		Element root = XMLUtil.strToElement("<r><item key=\"a\"/><item key=\"b\"/><name>x</name><port>80</port></r>");
		// One Item is built per element and filled by fromXML, in element order.
		List list = XMLCollectionLoader.loadList(root.elements("item"), Item.class);
		assertEquals(2, list.size());
		assertEquals("b", ((Item) list.get(1)).getKey());

		// Each element's name becomes a key and its text the value, and subList(2, 4) picks out
		// name and port.
		Properties properties = XMLCollectionLoader.loadProperties(root.elements().subList(2, 4));
		assertEquals("x", properties.getProperty("name"));
		assertEquals("80", properties.getProperty("port"));

		Map map = new HashMap();
		// load2Map keys by element name, so the second item replaces the first and b remains.
		XMLCollectionLoader.load2Map(root.elements("item"), Item.class, map);
		assertEquals("b", ((Item) map.get("item")).getKey());

		HashContainer container = new HashContainer();
		// load2IContainer keys by getKey, so both items stay.
		XMLCollectionLoader.load2IContainer(root.elements("item"), Item.class, container);
		assertEquals("a", ((Item) container.lookupByKey("a")).getKey());
		assertEquals(2, container.getSize());
		try {
			// String is not an IXMLSupporter, so loading fails with 202.
			XMLCollectionLoader.loadList(root.elements("item"), String.class);
			fail();
		} catch (PureException ex) {
			assertEquals(202, ex.getErrNo());
		}
	}

	@Test
	public void supportersRoundTrip() throws Exception {
		Element path = XMLUtil.strToElement("<path flag=\"UP\" desc=\"d\" local=\"up/\" http-default=\"/up\">"
				+ "<http prefix=\"/old\" before=\"2020-01-01\" format=\"yyyy-MM-dd\"/></path>");
		PathConfig config = new PathConfig();
		config.fromXML(path);
		// getHttpConfig(0) is expected to pick the dated http element and return its /old prefix.
		assertEquals("/old", config.getHttpConfig(Long.valueOf(0)).getPrefix());
		Element element = DocumentHelper.createElement("path");
		// Writing then reading back must give an equal toString.
		config.toXMLElement(element);
		PathConfig copy = new PathConfig();
		copy.fromXML(element);
		assertEquals(config.toString(), copy.toString());

		String sEngine = "<engine id=\"e\" name=\"E\" type=\"com.raldalin.common.util.ForceEngine\" ignore-failure=\"true\"/>";
		EngineBean bean = new EngineBean();
		bean.fromXML(XMLUtil.strToElement(sEngine));
		assertTrue(bean.isIgnoreFailure());
		Element out = DocumentHelper.createElement("engine");
		bean.toXMLElement(out);
		// The written element must match the parsed input attribute for attribute.
		AssertUtil.assertXMLEquals(XMLUtil.strToElement(sEngine), out);
		try {
			// A class that is not an engine fails with 202, and an unknown class fails with 100.
			bean.setType("java.lang.String");
			fail();
		} catch (PureException ex) {
			assertEquals(202, ex.getErrNo());
		}
		try {
			bean.setType("no.such.Engine");
			fail();
		} catch (PureException ex) {
			assertEquals(100, ex.getErrNo());
		}
	}
}
