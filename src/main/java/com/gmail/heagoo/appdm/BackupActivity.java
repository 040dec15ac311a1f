/*
 * Shows the saved backups in a list, with a light or dark layout chosen from ThemeSettings, the
 * app icon in the header and ads in a container view. BackupLoader reads the backups once in
 * onCreate and is closed straight away. The lifecycle callbacks are passed on to an ActivityHelper
 * bound to the ad container.
 */
package com.gmail.heagoo.appdm;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.gmail.heagoo.appdm.database.BackupItem;
import com.gmail.heagoo.appdm.database.BackupLoader;
import com.gmail.heagoo.appdm.util.ActivityHelper;

import java.util.List;

public class BackupActivity extends Activity {

	private List<BackupItem> backups;
	private ActivityHelper lifecycleHelper;
	AdController ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Theme
		ThemeSettings settings = ThemeSettings.getInstance(this);
		if (settings.isDarkTheme()) {
			// The theme is switched before setContentView so that the dark layout inflates with
			// it.
			super.setTheme(android.R.style.Theme_Black_NoTitleBar);
			setContentView(R.layout.activity_backup_dark);
		} else {
			setContentView(R.layout.activity_backup);
		}

		lifecycleHelper = ActivityHelper.create(this, R.id.ad_container);

		// Get backup info
		BackupLoader loader = new BackupLoader(this);
		backups = loader.loadAll();
		loader.close();

		ListView listview = (ListView) findViewById(R.id.backup_list);
		if (backups.isEmpty()) {
			// With no backups the list is hidden but still keeps its layout space.
			listview.setVisibility(View.INVISIBLE);
		} else {
			BackupListAdapter adapter = new BackupListAdapter(this);
			adapter.setBackups(backups);
			listview.setAdapter(adapter);
		}

		// application icon
		ImageView ivIcon = (ImageView) findViewById(R.id.app_icon);
		ApplicationInfo appInfo = getApplicationInfo();
		Drawable drawable = appInfo.loadIcon(getPackageManager());
		if (drawable != null) {
			ivIcon.setImageDrawable(drawable);
		}

		// Show ads
		ads = new AdController(this);
		ads.initAds(true);
		// The interstitial is requested right after initAds, each time the activity is created.
		showInterstitial();
	}

	@Override
	public void onDestroy() {
		lifecycleHelper.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		lifecycleHelper.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		lifecycleHelper.resume();
	}

	public void showInterstitial() {
		// Show an ad
		if (ads != null)
			ads.displayFullScreenAd();
	}

}
