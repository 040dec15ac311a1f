/*
 * Plain holder read by the data browser; directory decides whether a tap opens the entry.
 */
package com.gmail.heagoo.appdm.util;

/**
 * One row of the data browser.
 */
public final class FileEntry {
	public String name;
	public boolean directory;
	public int size;
}
