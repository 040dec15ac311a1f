/*
 * Feeds command lines to a shell's standard input, collects its merged output and judges success
 * by the exit value; subclasses pick the shell through getShell. Each execute replaces the
 * previous output.
 */
package com.gmail.heagoo.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Runs command lines in a shell. The lines stop at the first one that fails.
 */
public class ShellCommand {

	private String output;

	protected String getShell() {
		return "sh";
	}

	/**
	 * True when every line succeeded within timeout milliseconds. getOutput then holds what the
	 * lines printed, errors included.
	 */
	public boolean execute(String command, int timeout) {
		output = null;
		try {
			// Merging stderr into stdout leaves one stream to drain and puts error text in
			// getOutput.
			Process process = new ProcessBuilder(getShell()).redirectErrorStream(true).start();
			OutputStream stdin = process.getOutputStream();
			// "set -e" makes the first failing line end the shell with a non-zero exit; "exit" and
			// closing stdin let the shell finish.
			stdin.write(("set -e\n" + command + "\nexit\n").getBytes());
			stdin.close();

			InputStream stdout = process.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			int n;
			// Draining before the wait keeps the shell from blocking on a full pipe.
			while ((n = stdout.read(bytes)) > 0) {
				buffer.write(bytes, 0, n);
			}
			output = buffer.toString();

			if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
				process.destroy();
				return false;
			}
			return process.exitValue() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	public String getOutput() {
		return output;
	}
}
