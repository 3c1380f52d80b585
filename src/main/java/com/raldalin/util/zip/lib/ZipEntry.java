package com.raldalin.util.zip.lib;

/**
 * An entry of a zip, its name decoded in the encoding the zip was read with.
 */
public class ZipEntry extends java.util.zip.ZipEntry {
	public ZipEntry(java.util.zip.ZipEntry _entry) {
		super(_entry);
	}
}
