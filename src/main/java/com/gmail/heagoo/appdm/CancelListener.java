/*
 * Negative-button handler for the revert confirmation; it does nothing, leaving the dialog's own
 * button handling to close it.
 */
package com.gmail.heagoo.appdm;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

    final BackupListAdapter adapter;

    CancelListener(BackupListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
