/*
 * Recursive file helpers: copy, delete and size walk folders depth first over the same File
 * listings.
 */
package com.gmail.heagoo.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

	/**
	 * Makes "to" a copy of "from": a file is copied to that path, a folder's content into that
	 * folder. Whatever stood at "to" is deleted first.
	 */
	public static void copy(String from, String to) throws IOException {
		// Clearing "to" first lets mkdirs below succeed for the top folder, since mkdirs returns
		// false for a folder that already exists.
		delete(new File(to));
		copy(new File(from), new File(to));
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			if (!to.mkdirs()) {
				throw new IOException("Can not create " + to.getPath());
			}
			String[] names = from.list();
			if (names == null) {
				throw new IOException("Can not read " + from.getPath());
			}
			for (String name : names) {
				copy(new File(from, name), new File(to, name));
			}
		} else {
			// A file's parent must already exist; within a folder copy, the mkdirs one level up
			// makes it.
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}

	public static void delete(File file) {
		// listFiles is null for a file or a missing path, so those go straight to delete; children
		// go first because a folder must be empty to be removed, and delete's result is ignored,
		// so a missing path is no error.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * The bytes of a file, or of all the files in a folder.
	 */
	public static long size(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		// A file counts its length and a missing path 0, while an empty folder counts 0; "<map/>"
		// and "notes" in two folders total 6 + 5 = 11.
		if (children == null) {
			return file.length();
		}
		long total = 0;
		for (File child : children) {
			total += size(child.getPath());
		}
		return total;
	}
}
