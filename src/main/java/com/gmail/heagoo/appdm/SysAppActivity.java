/*
 * Shows the device's system apps in the shared app list screen. SystemAppProvider loads and sorts
 * them, the AppListAdapter shows each item with its path, and a tap opens PrefOverallActivity for
 * that package. ActivityHelper follows the activity's lifecycle, and an ad controller is set up at
 * creation time, which also shows a full-screen ad.
 */
package com.gmail.heagoo.appdm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Window;
import android.widget.TextView;

import com.gmail.heagoo.applist.AppActionHandler;
import com.gmail.heagoo.applist.AppComparator;
import com.gmail.heagoo.applist.AppInfo;
import com.gmail.heagoo.applist.AppListActivity;
import com.gmail.heagoo.applist.AppListAdapter;
import com.gmail.heagoo.applist.AppSource;
import com.gmail.heagoo.appdm.util.ActivityHelper;
import com.gmail.heagoo.common.IntentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the installed system apps. Tapping one opens PrefOverallActivity for that app's data in
 * backup mode.
 */
public class SysAppActivity extends AppListActivity implements AppActionHandler {

	private ActivityHelper appLifecycleHelper;
	
	AdController ads;

	/**
	 * The sort order is read once at construction, so a change in settings applies only to a newly
	 * created provider.
	 */
	static final class SystemAppProvider implements AppSource {

		private String sortOrder;
		private PackageManager packageManager;

		public SystemAppProvider(Context context) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			sortOrder = preferences.getString("AppListOrder", "ByInstallTime");
			packageManager = context.getPackageManager();
		}

		@Override
		public final List<AppInfo> loadApps() {
			// System apps
			List<AppInfo> appList = new ArrayList<AppInfo>();
			List<ApplicationInfo> pkgList = packageManager.getInstalledApplications(0);
			for (ApplicationInfo pkg : pkgList) 
			{
				// Only packages with the FLAG_SYSTEM bit set are kept, and user-installed apps are
				// left out.
				if ((pkg.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					// For system app
					AppInfo appInfo = AppInfo.create(packageManager, pkg);
					appList.add(appInfo);
				}
			}

			Collections.sort(appList, new AppComparator(sortOrder));	
			return appList;
		}
	}

	@Override
	public final void populateContextMenu(ContextMenu menu, AppInfo appInfo) {
	}

	@Override
	public final void handleItemClick(AppInfo appInfo) {
		Intent intent= new Intent(this, PrefOverallActivity.class);
		ThemeSettings themeSettings = ThemeSettings.getInstance(this);
		IntentUtil.putExtra(intent, "themeId", themeSettings.getTheme());
		IntentUtil.putExtra(intent, "packagePath", appInfo.packageName);
		IntentUtil.putExtra(intent, "backup", true);
		startActivity(intent);
	}

	@Override
	public final void describe(AppInfo appInfo, TextView titleTV) {
		titleTV.setText(appInfo.path);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is installed, so this comes
		// before super.onCreate, after which the loading text view can be found.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		TextView tv = (TextView) findViewById(R.id.loadingText);
		tv.setText(R.string.loadingMessage);
		
		super.setup(new SystemAppProvider(this), new AppListAdapter(this, this, ThemeSettings.getInstance(this).isDarkTheme()));
		appLifecycleHelper = ActivityHelper.create(this, R.id.progressBar);
		
		// Add advertisement
		ads = new AdController(this);
        ads.initAds(true);
        showInterstitial();
	}

	@Override
	public void onDestroy() {
		appLifecycleHelper.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The helper pauses before the superclass does, and in onResume it resumes only after the
		// superclass has resumed.
		appLifecycleHelper.pause();
		super.onPause();
	}

	@Override
    public void onResume() {
        super.onResume();
        appLifecycleHelper.resume();
    }
	
	/**
	 * show full screen ad
	 */
    public void showInterstitial() {
		// The null check covers calls made before onCreate has created the ad controller.
		if (ads != null)
			ads.displayFullScreenAd();
    }
}
