/*
 * Plain holder for one row: ItemButtonAdapter reads these public fields directly, and nothing here
 * checks or copies them.
 */
package com.gmail.heagoo.appdm;

import android.view.View;

/**
 * A row of ItemButtonAdapter: with a listener, the row shows a button labelled actionLabel.
 */
public final class ActionItem {
	public String title;
	public String subtitle;
	public String actionLabel;
	public View.OnClickListener listener;
}
