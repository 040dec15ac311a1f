/*
 * Changes only the program started, so ShellCommand's set -e handling and output capture work
 * unchanged under su.
 */
package com.gmail.heagoo.sqliteutil;

import com.gmail.heagoo.common.ShellCommand;

/**
 * The root shell: its command lines run through su, so they may read other apps' data.
 */
public class SqliteShell extends ShellCommand {

	@Override
	protected String getShell() {
		return "su";
	}
}
