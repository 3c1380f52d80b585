/*
 * Tests Name2PinyinUtil and NamePinyin: splitting a Chinese name into surname and given name with
 * the surname library, reading surname characters as the library gives them, and formatting
 * syllables with toString0 and toString patterns. It also loads the surname library from a copy of
 * target/classes in a folder whose path has a blank. The copy is loaded through a separate class
 * loader, to check the lookup still works there.
 */
package com.raldalin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.raldalin.common.exception.PureException;
import com.raldalin.common.io.FileUtil;
import com.raldalin.util.pinyin.Name2PinyinUtil;
import com.raldalin.util.pinyin.NamePinyin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Chinese names to pinyin with the shipped surname library.
 */
public class PinyinTest {
	@Rule
	public TemporaryFolder m_temp = new TemporaryFolder();

	@Test
	public void namesToPinyinWithTheSurnameLibrary() throws Exception {
		// The blank between surname and given name is ignored and the two-character surname is
		// recognized, so the surname length is 2.
		NamePinyin compound = Name2PinyinUtil.toPinyin("欧阳 修");
		assertEquals(2, compound.getSurnameLength());
		assertArrayEquals(new String[] { "ou", "yang", "xiu" }, compound.getPinyin());
		assertEquals("Ouyang, Xiu", compound.toString0("Srsr, Nmnm"));

		// 单 reads "shan" as a surname, from the library
		NamePinyin single = Name2PinyinUtil.toPinyin("单田芳");
		assertArrayEquals(new String[] { "shan", "tian", "fang" }, single.getPinyin());
		// Sr, SR and Srsr format the surname. N, Nm and nm, alone or repeated, format given-name
		// syllables as initials or joined text, keeping the separators written between them.
		assertEquals("Shan, TF", single.toString0("Srsr, NN"));
		assertEquals("Shan, Tianfang", single.toString0("Srsr, Nmnm"));
		assertEquals("Shan, tian-fang", single.toString0("Srsr, nm-nm"));
		assertEquals("Shan, T.F.", single.toString0("Srsr, N.N."));
		assertEquals("shan tian fang", single.toString());
		assertEquals("T.F.", single.toString("N.N."));
		assertEquals("Tian-fang", single.toString("Nm-nm"));
		assertEquals("Shan", single.toString("Sr"));
		assertEquals("SHAN", single.toString("SR"));
		assertEquals("zhang", Name2PinyinUtil.extractSurnamePinyinString("张三"));
		try {
			// The pattern Nm Sr is rejected by toString0 with 204.
			single.toString0("Nm Sr");
			fail();
		} catch (PureException ex) {
			assertEquals(204, ex.getErrNo());
		}
		try {
			// A null name is rejected with 811.
			Name2PinyinUtil.toPinyin(null);
			fail();
		} catch (PureException ex) {
			assertEquals(811, ex.getErrNo());
		}

		// the library installed in a folder whose path has a blank
		File classes = new File(m_temp.getRoot(), "my classes");
		// Copies the built classes into a path with a blank. SurnamePinyinLib is then loaded
		// through a loader whose parent is the platform loader, so the copy supplies it rather
		// than the test classpath.
		FileUtil.copyDir(new File("target/classes"), classes);
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, ClassLoader.getPlatformClassLoader())) {
			Class<?> lib = loader.loadClass("com.raldalin.util.pinyin.SurnamePinyinLib");
			// getPinyin is static, hence the null target, and returns the surname's syllables
			// separated by a space.
			assertEquals("ou yang", lib.getMethod("getPinyin", String.class).invoke(null, "欧阳"));
		}
	}
}
