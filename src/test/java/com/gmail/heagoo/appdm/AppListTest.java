/*
 * Robolectric tests of the user and system app lists: order by install time or name, the detail
 * line in each mode, which taps open PrefOverallActivity, search, and the long-press menu. setUp
 * installs three user apps with install times 3, 1 and 2, where charlie shares the user id "u",
 * and two system apps with times 1 and 2. With this app itself, the user list has four rows.
 */
package com.gmail.heagoo.appdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gmail.heagoo.applist.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

	private Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Screens.reset();
		install("p.b", "beta", 0, 3, null);
		install("p.a", "alpha", 0, 1, null);
		install("p.c", "charlie", 0, 2, "u");
		install("s.x", "xsys", ApplicationInfo.FLAG_SYSTEM, 1, null);
		install("s.y", "Ysys", ApplicationInfo.FLAG_SYSTEM, 2, null);
	}

	private void install(String pkg, String label, int flags, long time, String uid) {
		// The FLAG_SYSTEM pair show only on the system screen, the rest only on the user screen.
		PackageInfo pi = Screens.app(pkg, flags);
		pi.firstInstallTime = time;
		pi.sharedUserId = uid;
		pi.applicationInfo.nonLocalizedLabel = label;
		pi.applicationInfo.sourceDir = "/apk/" + pkg;
		shadowOf(ctx.getPackageManager()).installPackage(pi);
	}

	private static <T extends Activity> T load(int entry, Class<T> screen) throws Exception {
		T a = Screens.open(entry, screen).get();
		// Waits for the search button to turn enabled, the sign used here that the apps have
		// loaded.
		Screens.waitFor(() -> a.findViewById(R.id.searchButton).isEnabled());
		return a;
	}

	/** "label|line;" of every row as the adapter builds it. */
	private static String rows(Activity a) {
		ListView list = a.findViewById(R.id.appList);
		Adapter adapter = list.getAdapter();
		String s = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build every row fresh, even those off screen,
			// and each must already carry an icon.
			View row = adapter.getView(i, null, list);
			assertNotNull(((ImageView) row.findViewById(R.id.appIcon)).getDrawable());
			s += ((TextView) row.findViewById(R.id.appLabel)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.appDetails)).getText() + ";";
		}
		return s;
	}

	/** Taps the row and returns the intent started, or null. */
	private static Intent tap(Activity a, int row) {
		ListView list = a.findViewById(R.id.appList);
		// The row number serves as both position and id; the result is null when nothing was
		// started.
		list.performItemClick(null, row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Intent intent, String pkg) {
		assertEquals(PrefOverallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(pkg, intent.getStringExtra("packagePath"));
		// Every open passes "backup" as true along with the package name.
		assertEquals(true, intent.getBooleanExtra("backup", false));
	}

	@Test
	public void userAppsByInstallTimeInRootMode() throws Exception {
		UserAppActivity a = load(Screens.USER_APPS, UserAppActivity.class);
		// Newest install first: beta 3, charlie 2, alpha 1, with this app last; in root mode the
		// detail line is the package name.
		assertEquals("beta|p.b;charlie|p.c;alpha|p.a;App Data Manager|" + ctx.getPackageName()
				+ ";", rows(a));
		// Row 2 is alpha, so its data folder "p.a" opens.
		assertOpens(tap(a, 2), "p.a");
	}

	@Test
	public void userAppsByNameNotRootDark() throws Exception {
		// These settings together lead to the large row layout checked below.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("AppListOrder", "ByName")
				.putBoolean("IsRootMode", false).putString("AppTheme", "2").commit();
		PackageInfo own = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		// Gives this app the same shared user id as charlie, so two rows show the shared label.
		own.sharedUserId = "u";
		shadowOf(ctx.getPackageManager()).installPackage(own);
		UserAppActivity a = load(Screens.USER_APPS, UserAppActivity.class);
		String no = ctx.getString(R.string.label_not_shared) + ";";
		String yes = ctx.getString(R.string.label_shared_uid) + ";";
		// By label in any case: "alpha" before "App Data Manager" as "l" comes before "p", then
		// beta and charlie; without root the detail line says whether the user id is shared.
		assertEquals("alpha|" + no + "App Data Manager|" + yes + "beta|" + no + "charlie|" + yes,
				rows(a));
		ListView list = a.findViewById(R.id.appList);
		assertEquals(R.layout.app_item_large, shadowOf(list.getChildAt(0)).getSourceLayoutResId());
		// Without root, a tap on alpha, which shares no id, starts nothing, while charlie, which
		// shares one, opens.
		assertNull(tap(a, 0));
		assertOpens(tap(a, 3), "p.c");
	}

	@Test
	public void listLaysOutWhileTheLoaderHandsOverApps() throws Exception {
		UserAppActivity a = load(Screens.USER_APPS, UserAppActivity.class);
		// setApps is called off the UI thread, as AppLoader does, here with an empty list.
		Thread loader = new Thread(() -> a.setApps(new ArrayList<AppInfo>()));
		loader.start();
		loader.join();
		// A layout pass before the posted update, as when a view above the list grows by a pixel.
		ListView list = a.findViewById(R.id.appList);
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom());
		// The list must end up empty once the posted update runs, despite the layout pass in
		// between.
		Screens.waitFor(() -> rows(a).isEmpty());
	}

	@Test
	public void search() throws Exception {
		UserAppActivity a = load(Screens.USER_APPS, UserAppActivity.class);
		TextView box = a.findViewById(R.id.searchInput);
		View button = a.findViewById(R.id.searchButton);
		button.performClick();
		// An empty query only shows a toast and leaves all four rows.
		assertEquals(ctx.getString(R.string.emptyQuery), ShadowToast.getTextOfLatestToast());
		assertEquals(4, rows(a).split(";").length);
		box.setText(" ET ");
		button.performClick();
		// The query is trimmed and matched in any case, so " ET " keeps only beta.
		assertEquals("beta|p.b;", rows(a));
		box.setText("");
		button.performClick();
		// Clearing the box brings back all four rows without a second toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(4, rows(a).split(";").length);
	}

	@Test
	public void contextMenu() throws Exception {
		ComponentName main = new ComponentName("p.b", "p.b.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Gives p.b a launcher activity for the menu's last item to start.
		shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(main, filter);
		UserAppActivity a = load(Screens.USER_APPS, UserAppActivity.class);
		menu(a, 0);
		TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.backup_name);
		// beta, installed last, heads the list; the first item opens a dialog whose name is made
		// from the label.
		assertEquals("Backup for beta", name.getText().toString());
		// The items run: backup, uninstall, app details, launch.
		Intent intent = menu(a, 1);
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:p.b", intent.getDataString());
		intent = menu(a, 2);
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
		assertEquals("package:p.b", intent.getDataString());
		assertEquals(main, menu(a, 3).getComponent());
	}

	/** Long-presses the first row and taps the menu's item. */
	private static Intent menu(Activity a, int item) {
		ListView list = a.findViewById(R.id.appList);
		// Robolectric shows the context menu as an alert dialog, so the item is clicked there.
		list.showContextMenuForChild(list.getChildAt(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void sysAppsByName() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("AppListOrder", "ByName")
				.commit();
		SysAppActivity a = load(Screens.SYSTEM_APPS, SysAppActivity.class);
		// Case is ignored, so "xsys" precedes "Ysys" though "Y" sorts before "x" by code; system
		// rows show the APK path.
		assertEquals("xsys|/apk/s.x;Ysys|/apk/s.y;", rows(a));
		// Row 1 is Ysys, whose package s.y opens.
		assertOpens(tap(a, 1), "s.y");
	}
}
