/*
 * Positive-button handler for the revert confirmation. It opens a RestoreDialog for the backup
 * bound to the row, and that dialog starts restoring as soon as it is constructed.
 */
package com.gmail.heagoo.appdm;

import android.content.DialogInterface;

import com.gmail.heagoo.appdm.database.BackupItem;

final class RevertListener implements DialogInterface.OnClickListener {

    final BackupListAdapter adapter;

    private final BackupItem backupItem;

    RevertListener(BackupListAdapter adapter, BackupItem backupItem) {
        this.adapter = adapter;
        this.backupItem = backupItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RestoreDialog restoreDialog = new RestoreDialog(adapter.activity, backupItem);
        restoreDialog.show();
    }
}
