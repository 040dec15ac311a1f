/*
 * Orders the data browser's rows for display.
 */
package com.gmail.heagoo.appdm.util;

import java.util.Comparator;

/**
 * Folders first, then files, each by name in any case.
 */
public final class FileEntryComparator implements Comparator<FileEntry> {

	@Override
	public int compare(FileEntry a, FileEntry b) {
		// A folder "b" sorts before a file "A"; names count only between two folders or two files,
		// and "Data" and "data" compare equal.
		if (a.directory != b.directory) {
			return a.directory ? -1 : 1;
		}
		return a.name.compareToIgnoreCase(b.name);
	}
}
