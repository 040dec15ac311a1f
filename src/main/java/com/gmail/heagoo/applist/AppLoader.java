/*
 * Pairs one source with one callback; as a Thread it can be started only once.
 */
package com.gmail.heagoo.applist;

/**
 * Loads the source's apps off the UI thread and hands them to the callback.
 */
public final class AppLoader extends Thread {

	private AppSource source;
	private AppListCallback callback;

	public AppLoader(AppSource source, AppListCallback callback) {
		this.source = source;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// An exception from loadApps ends the thread, and setApps is then never called.
		callback.setApps(source.loadApps());
	}
}
