/*
 * Lists installed apps with InstalledAppsLoader and AppListAdapter and acts as their
 * AppActionHandler, supplying each row's description, its tap action and its long-press menu. An
 * app counts as editable in root mode, which is read once in onCreate, or when it shares this
 * app's sharedUserId. Editable apps open PrefOverallActivity, and the others go to a helper found
 * by reflection. The context menu offers backup through BackupDialog, uninstall, the system app
 * details screen and launch, while an ActivityHelper set up in onCreate follows pause, resume and
 * destroy.
 */
package com.gmail.heagoo.appdm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.gmail.heagoo.applist.AppActionHandler;
import com.gmail.heagoo.applist.AppInfo;
import com.gmail.heagoo.applist.AppListActivity;
import com.gmail.heagoo.applist.AppListAdapter;
import com.gmail.heagoo.appdm.util.ActivityHelper;
import com.gmail.heagoo.appdm.util.ReflectUtil;
import com.gmail.heagoo.common.IntentUtil;

/**
 * Activity for those none-system apps
 */
public class UserAppActivity extends AppListActivity implements AppActionHandler {

    /**
     * Read from SettingActivity once in onCreate, so a changed setting takes effect only when the
     * activity is recreated.
     */
    private boolean rootMode;
    private ActivityHelper lifecycleHelper;
    AdController ads;

    /**
     * Judge if app share UID or not
     */
    private boolean isSharedUserId(final AppInfo app) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.packageName, 0);
            if (pi.sharedUserId == null) {
                return false;
            }
            String sharedUserId = pi.sharedUserId;
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            if (sharedUserId.equals(pi.sharedUserId)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return false;
    }

    @Override
    public final void populateContextMenu(ContextMenu menu, final AppInfo app) {
        // Returning false from each handler lets the click continue to the activity's usual menu
        // item handling.
        menu.add(0, 1, 0, R.string.menu_backup).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public final boolean onMenuItemClick(MenuItem item) {
                (new BackupDialog(UserAppActivity.this, app)).show();
                return false;
            }
        });

        menu.add(0, 2, 0, R.string.menu_uninstall).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public final boolean onMenuItemClick(MenuItem item) {
                // A package: URI with ACTION_DELETE asks the system installer to uninstall the
                // app.
                Uri packageURI = Uri.parse("package:" + app.packageName);
                Intent uninstallIntent =
                        new Intent(Intent.ACTION_DELETE, packageURI);
                startActivity(uninstallIntent);
                return false;
            }
        });

        menu.add(0, 3, 0, R.string.menu_app_details)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Context context = UserAppActivity.this;
                        String packageName = app.packageName;
                        Intent intent = new Intent();
                        int apiLevel = Build.VERSION.SDK_INT;
                        // From Gingerbread on, the public application-details action with a
                        // package URI is used; before that, the settings app's InstalledAppDetails
                        // activity is opened directly.
                        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", packageName, null));
                        } else {
                            // Older settings apps take the package name from a version-specific extra
                            String extraName = apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName";
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra(extraName, packageName);
                        }
                        context.startActivity(intent);
                        return false;
                    }
                });

        menu.add(0, 4, 0, R.string.menu_launch).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public final boolean onMenuItemClick(MenuItem item) {
                PackageManager pm = getPackageManager();
                Intent intent;
                try {
                    // Apps without a launcher activity return null, so the item does nothing; a
                    // missing activity at start time is swallowed.
                    intent = pm.getLaunchIntentForPackage(app.packageName);
                    if (intent != null) {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                }
                return false;
            }
        });
    }

    @Override
    public final void handleItemClick(AppInfo app) {
        // Root mode or a shared user ID allows editing the app's preferences directly; the extras
        // pass PrefOverallActivity the theme, the package and the backup flag.
        boolean forEdit = rootMode || isSharedUserId(app);
        if (forEdit) {
            Intent intent = new Intent(UserAppActivity.this, PrefOverallActivity.class);
            IntentUtil.putExtra(intent, "themeId", ThemeSettings.getInstance(this).getTheme());
            IntentUtil.putExtra(intent, "packagePath", app.packageName);
            IntentUtil.putExtra(intent, "backup", true);
            startActivity(intent);
        } else {
            // Resolved by class and method name at run time, so this class has no compile-time
            // reference to the helper.
            ReflectUtil.invokeStatic("com.gmail.heagoo.appdm.adv.AdvModeHelper",
                    "makeHackableApp", new Class[]{Activity.class, AppInfo.class},
                    new Object[]{this, app});
        }
    }

    @Override
    public final void describe(AppInfo app, TextView textView) {
        // Root mode shows the package name; otherwise the row states whether the app shares this
        // app's user ID.
        if (rootMode) {
            textView.setText(app.packageName);
        } else {
            if (isSharedUserId(app)) {
                textView.setText(R.string.label_shared_uid);
            } else {
                textView.setText(R.string.label_not_shared);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because window features must be requested before
        // content is added; the title view is found only afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.user_apps_title);

        InstalledAppsLoader appsLoader = new InstalledAppsLoader(this);
        AppListAdapter adapter = new AppListAdapter(this, this,
                ThemeSettings.getInstance(this).isDarkTheme());
        super.setup(appsLoader, adapter);

        rootMode = SettingActivity.isRootMode(this);

        // The helper is driven by onPause, onResume and onDestroy below.
        lifecycleHelper = ActivityHelper.create(this, R.id.helper_view);

        /* Full Screen (Interstitial) ad */
        ads = new AdController(this);
        // The interstitial is requested right after ads are initialised; showInterstitial skips it
        // when no controller exists.
        ads.initAds(true);
        showInterstitial();
    }

    @Override
    public void onDestroy() {
        lifecycleHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The helper pauses before the activity does and resumes after it, so the two calls mirror
        // each other.
        lifecycleHelper.pause();
        super.onPause();
    }

    /**
     * Show the Interstitial Full Screen Ad, which covers the entire screen.
     */
    public void showInterstitial() {
        if (ads != null) {
            ads.displayFullScreenAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.resume();
    }
}
