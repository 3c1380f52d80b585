/*
 * Checks the file helpers against real files in a per-test temporary folder, and checks
 * FileFactory against the layout in the test's filefactory.cfg.xml, whose files land under
 * target/files. FileFactory names carry a flag and a creation time, and the tests require that a
 * name alone maps back to its local path, web path and creation time. The zip helper writes
 * archives with a chosen name encoding for the Unzip cases, and the script test feeds
 * SQLScriptParser a file that mixes comments with statements.
 */
package com.raldalin.common.fileserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.db.SQLScriptParser;
import com.raldalin.common.exception.PureException;
import com.raldalin.common.fileserver.domain.PathConfigMgrImpl;
import com.raldalin.common.io.ClassResourceUtil;
import com.raldalin.common.io.FileUtil;
import com.raldalin.common.io.IOUtil;
import com.raldalin.common.upload.FileUpload;
import com.raldalin.util.zip.Unzip;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileUtil/IOUtil, FileFactory with the test's filefactory.cfg.xml, FileUpload, Unzip and
 * SQLScriptParser.
 */
public class FilesTest {
	@Rule
	public TemporaryFolder m_temp = new TemporaryFolder();

	private static final String SEP = File.separator;

	/**
	 * The shared instance, so every test works with the same configuration.
	 */
	private FileFactory m_factory = FileFactory.getInstance();

	@Test
	public void fileUtilCopiesWritesAndReads() throws Exception {
		File src = m_temp.newFolder("src");
		new File(src, "sub").mkdirs();
		// Written and read as GBK, so the round trip shows the encoding argument is used in both
		// directions.
		FileUtil.writeFile(new File(src, "sub/a.txt").getPath(), "张三\nline 2", "GBK");
		assertEquals("张三\nline 2", FileUtil.readFile(new File(src, "sub/a.txt").getPath(), "GBK"));

		File dest = new File(m_temp.getRoot(), "dest");
		assertTrue(FileUtil.copyDir(src, dest));
		assertArrayEquals(Files.readAllBytes(new File(src, "sub/a.txt").toPath()),
				Files.readAllBytes(new File(dest, "sub/a.txt").toPath()));
		// dest holds only sub and sub/a.txt, and both are counted.
		assertEquals(2, FileUtil.listAllFiles(dest, true).length);
		// The String form returns false here, while the File form below deletes the tree.
		assertFalse(FileUtil.deleteDir(dest.getPath()));
		assertTrue(FileUtil.deleteDir(dest));
		assertFalse(dest.exists());

		// the one-argument forms use PureSystem's file.encoding (UTF-8)
		String sFile = new File(m_temp.getRoot(), "b.txt").getPath();
		FileUtil.writeFile(sFile, "李四");
		assertArrayEquals("李四".getBytes("UTF-8"), Files.readAllBytes(new File(sFile).toPath()));
		// appendFile adds the text at the end with no separator.
		FileUtil.appendFile(sFile, "!王五");
		assertEquals("李四!王五", FileUtil.readFile(sFile));

		// One level up from /a/b/c/ and two levels up from /a/b/c both cut whole segments, so the
		// trailing slash is not a level.
		assertEquals("/a/b/", FileUtil.getParentPath("/a/b/c/", 1));
		assertEquals("/a/", FileUtil.getParentPath("/a/b/c", 2));
		// Only the part after the last dot counts as the extension.
		assertEquals("gz", FileUtil.extractFileExt("x.tar.gz"));
		assertEquals("c.txt", FileUtil.extractFileName(SEP + "a" + SEP + "c.txt"));
		assertEquals(SEP + "a" + SEP, FileUtil.extractFilePath(SEP + "a" + SEP + "c.txt"));
		// A missing source gives 400 for both copyFile and copyDir, while listAllFiles on it
		// returns an empty array.
		try {
			FileUtil.copyFile(new File(m_temp.getRoot(), "missing"), new File(m_temp.getRoot(), "x"));
			fail();
		} catch (PureException ex) {
			assertEquals(400, ex.getErrNo());
		}
		try {
			FileUtil.copyDir(new File(m_temp.getRoot(), "missing"), new File(m_temp.getRoot(), "y"));
			fail();
		} catch (PureException ex) {
			assertEquals(400, ex.getErrNo());
		}
		assertEquals(0, FileUtil.listAllFiles(new File(m_temp.getRoot(), "missing"), true).length);
		StringWriter writer = new StringWriter();
		IOUtil.transfer(new StringReader("text"), writer);
		assertEquals("text", writer.toString());
	}

	@Test
	public void nextFileNamesInBothLayoutsMapBack() throws Exception {
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2019-03-05 10:20:30.456");
		// The last argument true returns the full local path; false, as used below, returns only
		// the file name.
		String sPath = m_factory.getNextFileName("UP", "txt", date, true);
		String sName = FileUtil.extractFileName(sPath);
		assertTrue(sPath, sPath.startsWith("target" + SEP + "files" + SEP + "upload" + SEP + "2019" + SEP + "03" + SEP + "05" + SEP));
		// Name form: flag, underscore, yyyyMMdd of the given time, then hex and digit parts, then
		// the extension after a dot.
		assertTrue(sName, sName.matches("UP_20190305[0-9a-f]{7}[0-9a-f]{2}[0-9]{4,5}\\.txt"));
		assertTrue(new File(sPath).getParentFile().isDirectory());
		// The name alone maps back to the same path, and to the creation time to the millisecond.
		assertEquals(sPath, m_factory.mapLocalPath(sName));
		assertEquals(date, FileFactory.extractCreateTime(sName));
		// dated before 2020-01-01: the <http> prefix
		assertEquals("/old/upload/2019/03/05/" + sName, m_factory.mapHttpPath(sName));
		assertEquals("/old/upload/2019/03/05/small/" + sName, m_factory.mapHttpPath(sName, "small"));
		// dated exactly at "before" and later: http-default
		String sAt = m_factory.getNextFileName("UP", ".txt", new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-01"), false);
		assertEquals("/files/upload/2020/01/01/" + sAt, m_factory.mapHttpPath(sAt));
		String sNew = m_factory.getNextFileName("PR", "", false);
		// With no date given, the current time is used, so the path holds today's date.
		assertTrue(sNew, m_factory.mapHttpPath(sNew).startsWith("/files/protect/" + new SimpleDateFormat("yyyy/MM/dd/").format(new Date())));
		try {
			// A name with no underscore is rejected with a message that starts with the name.
			m_factory.mapHttpPath("no-underscore");
			fail();
		} catch (Exception ex) {
			assertTrue(ex.getMessage().startsWith("no-underscore"));
		}
		try {
			// A null flag gives 200, and an unconfigured flag gives 412.
			m_factory.getNextFileName(null, "txt", false);
			fail();
		} catch (PureException ex) {
			assertEquals(200, ex.getErrNo());
		}
		try {
			m_factory.getNextFileName("XX", "txt", false);
			fail();
		} catch (PureException ex) {
			assertEquals(412, ex.getErrNo());
		}
		// a broken configuration file fails the load, and the next lookup reads it again
		File config = new File(ClassResourceUtil.mapFullPath(PathConfigMgrImpl.RESOURCE, true));
		// The good file is kept in memory and written back in finally, so later lookups still load
		// it.
		byte[] good = Files.readAllBytes(config.toPath());
		PathConfigMgrImpl manager = new PathConfigMgrImpl();
		Files.write(config.toPath(), "<broken".getBytes());
		try {
			// Loading the broken file fails with 411, yet the same manager succeeds on the
			// restored file afterwards.
			manager.ensureReady();
			fail();
		} catch (PureException ex) {
			assertEquals(411, ex.getErrNo());
		} finally {
			Files.write(config.toPath(), good);
		}
		assertEquals("UP", manager.lookupByFlag("UP", true).getFlag());

		// The older layout: no underscore after the flag, and folders named flag plus yyyyMM and
		// flag plus yyyyMMdd.
		String sLegacy = m_factory.getNextFileName_Source("UP", "dat", date, true);
		String sLegacyName = FileUtil.extractFileName(sLegacy);
		assertTrue(sLegacyName, sLegacyName.matches("UP20190305[0-9a-f]{7}[0-9a-f]{2}[0-9]{4,5}\\.dat"));
		assertEquals("target" + SEP + "files" + SEP + "upload" + SEP + "UP201903" + SEP + "UP20190305" + SEP + sLegacyName, sLegacy);
		// Mode 0 with true gives the full local path; mode 1 with false gives the web directory.
		assertEquals(sLegacy, m_factory.mapPath_Source(sLegacyName, 0, true));
		assertEquals("/files/upload/UP201903/UP20190305/", m_factory.mapPath_Source(sLegacyName, 1, false));
		assertEquals(date, FileFactory.extractCreateTime(sLegacyName));
		// The date part is the yyyyMMdd right after the flag.
		assertEquals("20190305", FileFactory.extractDatePart(sLegacyName));
		// A name too short to hold a time gives 415.
		try {
			FileFactory.extractCreateTime("UP2019");
			fail();
		} catch (PureException ex) {
			assertEquals(415, ex.getErrNo());
		}
		// Mode 2 is rejected with 413.
		try {
			m_factory.mapPath_Source(sLegacyName, 2, true);
			fail();
		} catch (PureException ex) {
			assertEquals(413, ex.getErrNo());
		}
	}

	@Test
	public void copyMoveAndDeleteByName() throws Exception {
		// true returns the local path to write to; the bare name is then taken from it.
		String sPath = m_factory.getNextFileName("UP", "txt", true);
		FileUtil.writeFile(sPath, "content", "UTF-8");
		String sName = FileUtil.extractFileName(sPath);

		// copy with false returns a bare name under the new flag, keeps the extension and leaves
		// the source in place.
		String sCopy = m_factory.copy(sName, "PR", false);
		assertTrue(sCopy.startsWith("PR_") && sCopy.endsWith(".txt"));
		assertEquals("content", FileUtil.readFile(m_factory.mapLocalPath(sCopy), "UTF-8"));
		assertTrue(new File(sPath).exists());

		// move with true returns the new local path and removes the source.
		String sMoved = m_factory.move(sName, "DT", true);
		assertFalse(new File(sPath).exists());
		assertEquals("content", FileUtil.readFile(sMoved, "UTF-8"));

		// delete by name removes the file that the name maps to.
		assertTrue(m_factory.delete(sCopy));
		assertFalse(new File(m_factory.mapLocalPath(sCopy)).exists());
		try {
			// The original name no longer exists after the move, so copying it gives 407.
			m_factory.copy(sName, "PR", false);
			fail();
		} catch (PureException ex) {
			assertEquals(407, ex.getErrNo());
		}
	}

	@Test
	public void uploadKeepsContentAndExtension() throws Exception {
		File file = m_temp.newFile("photo.bin");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// The stored name takes the flag and the extension of the given original name, not the
		// temporary file's .bin.
		File stored = FileUpload.upload("UP", file, "photo.png");
		assertTrue(stored.getName(), stored.getName().startsWith("UP_") && stored.getName().endsWith(".png"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(stored.toPath()));
		// Stored where its name maps, so it can be found again by name alone.
		assertEquals(stored.getPath(), m_factory.mapLocalPath(stored.getName()));

		// The stream form names and stores the file the same way.
		File fromStream = FileUpload.upload("UP", new ByteArrayInputStream("abc".getBytes()), "note.txt");
		assertTrue(fromStream.getName().endsWith(".txt"));
		assertEquals("abc", FileUtil.readFile(fromStream, "UTF-8"));
	}

	/**
	 * Builds a zip whose entry names are encoded in _sEncoding. Names ending in / become directory
	 * entries with no data; every other entry holds "data of " plus its name in UTF-8.
	 */
	private File zip(String _sEncoding, String... _entries) throws Exception {
		File file = File.createTempFile("test", ".zip", m_temp.getRoot());
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file), Charset.forName(_sEncoding));
		for (String sEntry : _entries) {
			zos.putNextEntry(new ZipEntry(sEntry));
			if (!sEntry.endsWith("/")) zos.write(("data of " + sEntry).getBytes("UTF-8"));
			zos.closeEntry();
		}
		zos.close();
		return file;
	}

	@Test
	public void unzipListsAndExtracts() throws Exception {
		Unzip unzip = new Unzip();
		// Names are written in GBK and read with setEncoding GBK, so lookups by the original text
		// succeed.
		unzip.setZip(zip("GBK", "目录/", "目录/文件.txt"));
		unzip.setEncoding("GBK");
		assertNotNull(unzip.getEntry("目录/文件.txt"));
		assertTrue(unzip.getEntry("目录/").isDirectory());
		int nCount = 0;
		// The iterator yields both entries, the directory included.
		for (Iterator itr = unzip.iterator(); itr.hasNext(); itr.next()) nCount++;
		assertEquals(2, nCount);
		File dest = new File(m_temp.getRoot(), "out");
		unzip.unzip(dest, true);
		assertEquals("data of 目录/文件.txt", FileUtil.readFile(new File(dest, "目录/文件.txt"), "UTF-8"));

		// file entries only, no directory entries
		File flat = new File(m_temp.getRoot(), "flat");
		// The archive has no directory entries, yet a/b/ must be created to hold c.txt.
		Unzip.unzip(zip("UTF-8", "a/b/c.txt", "d.txt"), flat, true);
		assertEquals("data of a/b/c.txt", FileUtil.readFile(new File(flat, "a/b/c.txt"), "UTF-8"));
		assertTrue(new File(flat, "d.txt").exists());

		try {
			// An entry that climbs out with ../ fails with 422, and nothing is written outside the
			// target.
			Unzip.unzip(zip("UTF-8", "../evil.txt"), new File(m_temp.getRoot(), "safe"), true);
			fail();
		} catch (PureException ex) {
			assertEquals(422, ex.getErrNo());
		}
		assertFalse(new File(m_temp.getRoot(), "evil.txt").exists());
		try {
			// The target does not exist and the last argument is false, which gives 403; with
			// true, as in the cases above, a missing target is created.
			Unzip.unzip(zip("UTF-8", "x.txt"), new File(m_temp.getRoot(), "none"), false);
			fail();
		} catch (PureException ex) {
			assertEquals(403, ex.getErrNo());
		}
	}

	@Test
	public void sqlScriptSplitsStatements() throws Exception {
		File script = m_temp.newFile("a.sql");
		FileUtil.writeFile(script.getPath(), "-- comment; not a statement\n"
				+ "create table t (id int);  insert into t values (1);\n"
				+ "  -- another\n"
				+ "select *\n  from t\n where id = 1;\n"
				+ "delete from t", "UTF-8");
		// Comment lines are skipped even when they hold a semicolon, two statements on one line
		// are split, the multi-line select is joined with single spaces, and the last statement
		// needs no semicolon.
		assertEquals(Arrays.asList("create table t (id int)", "insert into t values (1)",
				"select * from t where id = 1", "delete from t"), new SQLScriptParser(script).getSQLList());
		try {
			// A missing script fails in the constructor with 400.
			new SQLScriptParser(new File(m_temp.getRoot(), "missing.sql"));
			fail();
		} catch (PureException ex) {
			assertEquals(400, ex.getErrNo());
		}
	}
}
