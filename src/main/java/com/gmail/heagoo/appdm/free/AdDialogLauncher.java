/*
 * Static entry point that builds a BackupDialog for the given activity and app entry and shows it
 * at once.
 */
package com.gmail.heagoo.appdm.free;

import android.app.Activity;

import com.gmail.heagoo.applist.AppInfo;
import com.gmail.heagoo.appdm.BackupDialog;

public class AdDialogLauncher {

    public static void showDialog(Activity activity, AppInfo appInfo) {
        BackupDialog d = new BackupDialog(activity, appInfo);
        d.show();
    }

}
