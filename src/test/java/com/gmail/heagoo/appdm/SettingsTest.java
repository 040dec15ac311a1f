/*
 * Opens SettingActivity from MainActivity, changes preferences through its dialogs, and checks the
 * stored values, the toasts and how other screens react. setUp clears per-process state and
 * installs one user app, PKG, so the user app list has a row. tap, choose and copies each call
 * settle, because dialogs attach and close only as the main looper runs. The list positions used
 * are 1 for WorkingMode, 3 for BackupNumber and 4 for AppTheme.
 */
package com.gmail.heagoo.appdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gmail.heagoo.applist.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static final String PKG = "com.example.notes";
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Screens.reset();
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		PackageInfo info = Screens.app(PKG, 0);
		info.firstInstallTime = System.currentTimeMillis();
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	private SettingActivity settings() {
		return Screens.open(Screens.SETTINGS, SettingActivity.class).get();
	}

	/** Taps the row at that position of the settings list: the dialog it shows. */
	private AlertDialog tap(SettingActivity screen, int position) {
		// The id passed is 0; only the position picks the row.
		screen.getListView().performItemClick(null, position, 0);
		settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void choose(AlertDialog dialog, int item) {
		shadowOf(dialog).clickOnItem(item);
		settle();
	}

	private String copies(SettingActivity screen, String text) {
		AlertDialog dialog = tap(screen, 3);
		((EditTextPreference) screen.findPreference("BackupNumber")).getEditText().setText(text);
		// OK makes the preference either store the typed text or reject it with a toast.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	private UserAppActivity userApps() throws Exception {
		UserAppActivity apps = Screens.open(Screens.USER_APPS, UserAppActivity.class).get();
		ListView list = apps.findViewById(R.id.appList);
		// Rows are child views, which exist only after the list has loaded and been laid out.
		Screens.waitFor(() -> list.getChildCount() > 0);
		return apps;
	}

	/** Runs the main looper a second on, for the frames that attach and close dialogs. */
	private static void settle() {
		// idleFor advances the looper clock by a second, so delayed tasks run too, unlike a plain
		// idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int background(View view) {
		// Throws ClassCastException when the background is not a plain color.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void settingsShowTheStoredValues() {
		// IsRootMode false surfaces as the WorkingMode value Not root mode.
		prefs.edit().putBoolean("IsRootMode", false).putString("AppListOrder", "ByName")
				.putString("BackupNumber", "5").putString("AppTheme", "1").commit();
		SettingActivity screen = settings();
		ListPreference mode = (ListPreference) screen.findPreference("WorkingMode");
		assertEquals("Not root mode", mode.getValue());
		// A summary is the title, a newline, then the value.
		assertEquals("Working mode\nNot root mode", mode.getSummary());
		assertEquals("ByName", ((ListPreference) screen.findPreference("AppListOrder")).getValue());
		EditTextPreference copies = (EditTextPreference) screen.findPreference("BackupNumber");
		assertEquals("5", copies.getText());
		assertEquals("Backup copies\n5", copies.getSummary());
		assertEquals("1", ((ListPreference) screen.findPreference("AppTheme")).getValue());
	}

	@Test
	public void notRootModeDescribesAndBlocksUnsharedApps() throws Exception {
		// Item 1 of the WorkingMode dialog turns root mode off. Reading with a default of true
		// makes a missing key fail the check.
		choose(tap(settings(), 1), 1);
		assertEquals(false, prefs.getBoolean("IsRootMode", true));
		UserAppActivity apps = userApps();
		ListView list = apps.findViewById(R.id.appList);
		View row = list.getChildAt(0);
		// Without root mode, the row says label_not_shared, and clicking it starts nothing.
		assertEquals(context.getString(R.string.label_not_shared),
				((TextView) row.findViewById(R.id.appDetails)).getText().toString());
		list.performItemClick(row, 0, 0);
		assertNull(shadowOf(apps).getNextStartedActivity());
	}

	@Test
	public void playBuildHoldsRootMode() {
		prefs.edit().putBoolean("IsRootMode", false).commit();
		// With com.android.vending as installer, the controls and WorkingMode preferences are gone
		// and root mode reads as on, whatever is stored.
		context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
		SettingActivity screen = settings();
		assertNull(screen.findPreference("controls"));
		assertNull(screen.findPreference("WorkingMode"));
		assertTrue(SettingActivity.isRootMode(screen));
	}

	@Test
	public void backupCopiesMustBeAPositiveNumber() throws Exception {
		SettingActivity screen = settings();
		// With nothing stored, the summary shows 2.
		assertEquals("Backup copies\n2", screen.findPreference("BackupNumber").getSummary());
		assertEquals("Backup copies must be greater than 0", copies(screen, "0"));
		assertEquals("Invalid number", copies(screen, "abc"));
		// Neither 0 nor abc was stored.
		assertEquals("2", prefs.getString("BackupNumber", null));
		copies(screen, "1");
		assertEquals("1", prefs.getString("BackupNumber", null));
		assertEquals("Backup copies\n1", screen.findPreference("BackupNumber").getSummary());
		PackageInfo info = context.getPackageManager().getPackageInfo(PKG, 0);
		// Building a BackupDialog loads the stored count into the static backupLimit.
		new BackupDialog(screen, AppInfo.create(context.getPackageManager(), info.applicationInfo));
		assertEquals(1, BackupDialog.backupLimit);
	}

	@Test
	public void darkThemeFromThenOn() throws Exception {
		String own = context.getFilesDir().getPath();
		// Gives PKG a files folder beside the own data folder, so its data browser has a row whose
		// color can be checked.
		new File(own.substring(0, own.indexOf(context.getPackageName())) + PKG, "files").mkdirs();
		// Item 2 of the AppTheme dialog stores theme 2.
		choose(tap(settings(), 4), 2);
		assertEquals("2", prefs.getString("AppTheme", null));
		int alt = context.getColor(R.color.dark_alt_bg);
		UserAppActivity apps = userApps();
		// Theme 2 paints the user apps screen and file rows with dark_alt_bg, but BackupActivity
		// below with dark_bg.
		assertEquals(alt, background(((ViewGroup) apps.findViewById(android.R.id.content)).getChildAt(0)));
		ListView list = apps.findViewById(R.id.appList);
		list.performItemClick(list.getChildAt(0), 0, 0);
		PrefOverallActivity files = Screens.next(apps, PrefOverallActivity.class).get();
		Screens.waitFor(() -> files.getListView().getChildCount() > 0);
		assertEquals(alt, background(files.getListView().getChildAt(0)));
		BackupActivity backups = Screens.open(Screens.BACKUPS, BackupActivity.class).get();
		assertEquals(context.getColor(R.color.dark_bg),
				background(((ViewGroup) backups.findViewById(android.R.id.content)).getChildAt(0)));
	}

	@Test
	public void storedThemesOutsideTheListFallBackToLight() throws Exception {
		// The out-of-list values 3 and -1 show as 0; 2 shows as itself.
		for (String theme : new String[]{"3", "-1", "2"}) {
			prefs.edit().putString("AppTheme", theme).commit();
			// reset clears the theme singleton each round, so each settings screen reads the value
			// just stored.
			Screens.reset();
			String shown = theme.equals("2") ? "2" : "0";
			assertEquals(shown, ((ListPreference) settings().findPreference("AppTheme")).getValue());
		}
	}

	@Test
	public void helpShowsThePage() throws Exception {
		HelpActivity help = Screens.open(Screens.HELP, HelpActivity.class).get();
		WebView page = help.findViewById(R.id.help_webview);
		assertEquals("file:///android_asset/help.htm", shadowOf(page).getLastLoadedUrl());
		// read returns the first byte, or -1 for an empty file, so a result above 0 needs a
		// non-empty asset that starts with a non-zero byte.
		assertTrue(context.getAssets().open("help.htm").read() > 0);
	}
}
