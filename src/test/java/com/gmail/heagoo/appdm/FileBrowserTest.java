/*
 * Drives the app's file browser for one installed system app, s.x, whose data folder setUp fills
 * on the host disk, and checks the listing, its row views and the listing parser. open reaches the
 * browser the way a user does, from System apps, and waits for the first listing. names flattens
 * the current listing into one string. tap clicks a row and waits until that string changes,
 * because listings arrive from background work.
 */
package com.gmail.heagoo.appdm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gmail.heagoo.appdm.util.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

	private Context ctx = RuntimeEnvironment.getApplication();
	private File dir;

	@Before
	public void setUp() throws Exception {
		Screens.reset();
		// FLAG_SYSTEM puts s.x under System apps, where open clicks row 0 to reach it.
		shadowOf(ctx.getPackageManager()).installPackage(Screens.app("s.x", ApplicationInfo.FLAG_SYSTEM));
		String files = ctx.getFilesDir().getPath();
		// Cuts the own files path just before the own package name and appends s.x, so the folder
		// sits beside the own data folder; for /d/own/files that gives /d/s.x.
		dir = new File(files.substring(0, files.indexOf(ctx.getPackageName())) + "s.x");
		new File(dir, "shared_prefs").mkdirs();
		new File(dir, "databases").mkdirs();
		// File sizes matter: b.xml holds 5 bytes and A.txt 1 byte, which later show as Size: 5 and
		// Size: 1.
		Files.write(new File(dir, "b.xml").toPath(), "12345".getBytes());
		Files.write(new File(dir, "A.txt").toPath(), "1".getBytes());
		Files.write(new File(dir, "shared_prefs/p.xml").toPath(), "xy".getBytes());
	}

	/** Taps the app in System apps and waits for the data browser's first listing. */
	private static ListActivity open() throws Exception {
		SysAppActivity apps = Screens.open(Screens.SYSTEM_APPS, SysAppActivity.class).get();
		// The search button is enabled only once the app list has loaded, so the click below finds
		// a row.
		Screens.waitFor(() -> apps.findViewById(R.id.searchButton).isEnabled());
		((ListView) apps.findViewById(R.id.appList)).performItemClick(null, 0, 0);
		ListActivity a = Screens.next(apps, PrefOverallActivity.class).get();
		Screens.waitFor(() -> a.getListAdapter().getCount() > 0);
		return a;
	}

	private static String names(ListActivity a) {
		String s = "";
		for (int i = 0; i < a.getListAdapter().getCount(); i++) {
			// Each name gets a trailing semicolon, so an empty listing gives an empty string.
			s += ((FileEntry) a.getListAdapter().getItem(i)).name + ";";
		}
		return s;
	}

	private static void tap(ListActivity a, int row) throws Exception {
		String before = names(a);
		a.getListView().performItemClick(null, row, row);
		// If the listing never changes, waitFor fails with a timeout after ten seconds, so tap
		// only suits clicks that reload the listing.
		Screens.waitFor(() -> !names(a).equals(before));
	}

	@Test
	public void browseInRootMode() throws Exception {
		// A link named lib that points back at the folder itself; the expected top listing leaves
		// it out.
		Files.createSymbolicLink(new File(dir, "lib").toPath(), dir.toPath());
		ListActivity a = open();
		// Folders come before files.
		String top = "databases;shared_prefs;A.txt;b.xml;";
		assertEquals(top, names(a));
		tap(a, 1);
		// Row 1 is shared_prefs. Its listing starts with the .. entry, which row 0 then uses to go
		// back.
		assertEquals("..;p.xml;", names(a));
		tap(a, 0);
		assertEquals(top, names(a));
		// databases is empty, so delete succeeds and its row becomes stale.
		new File(dir, "databases").delete();
		// A plain click, not tap, because a failed read leaves the listing unchanged and tap would
		// time out.
		a.getListView().performItemClick(null, 0, 0);
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Read error, please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(top, names(a));
	}

	@Test
	public void rowsWithoutRootInDarkAltTheme() throws Exception {
		// commit writes synchronously, so the screen opened next reads root mode off and theme 2.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("IsRootMode", false)
				.putString("AppTheme", "2").commit();
		ListActivity a = open();
		ListAdapter adapter = a.getListAdapter();
		String s = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row each time.
			View row = adapter.getView(i, null, a.getListView());
			assertEquals(R.layout.file_item_alt, shadowOf(row).getSourceLayoutResId());
			TextView size = row.findViewById(R.id.file_size);
			// A slash marks rows whose icon came from ic_folder, so folders appear in the expected
			// string as /databases.
			s += shadowOf(((ImageView) row.findViewById(R.id.file_icon)).getDrawable())
					.getCreatedFromResId() == R.drawable.ic_folder ? "/" : "";
			s += ((TextView) row.findViewById(R.id.file_name)).getText()
					+ (size.getVisibility() == View.VISIBLE ? " " + size.getText() : "") + ";";
		}
		assertEquals("/databases;/shared_prefs;A.txt Size: 1;b.xml Size: 5;", s);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void parsesAndroidListing() throws Exception {
		// parseListing is private and static, hence reflection and invoke with a null target.
		Method parse = FileBrowserAdapter.class.getDeclaredMethod("parseListing", String.class);
		parse.setAccessible(true);
		List<FileEntry> list = (List<FileEntry>) parse.invoke(null,
				"-rw-rw---- u0_a1 u0_a1 1234 2020-01-01 00:00 a.xml\n"
						+ "drwxrwx--x u0_a1 u0_a1 2020-01-01 00:00 cache\n");
		assertEquals("a.xml", list.get(0).name);
		assertEquals(1234, list.get(0).size);
		assertEquals(true, list.get(1).directory);
		// Two lines give two entries: the trailing newline adds no entry.
		assertEquals(2, list.size());
	}
}
