/*
 * Robolectric tests of backups made from the user list's long-press menu and then listed, reverted
 * and overwritten on the backups screen. setUp installs PKG as the newest app, so it heads the
 * user list, and writes two files into its data folder, found beside this app's own as in
 * PrefOverallActivity. The checks read both the files and the data_backups rows through
 * BackupLoader.
 */
package com.gmail.heagoo.appdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gmail.heagoo.appdm.database.BackupItem;
import com.gmail.heagoo.appdm.database.BackupLoader;
import com.gmail.heagoo.appdm.util.FileSizes;
import com.gmail.heagoo.common.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private static final String PKG = "com.example.notes";
	private Context context;
	private File data;

	@Before
	public void setUp() throws Exception {
		Screens.reset();
		context = RuntimeEnvironment.getApplication();
		PackageInfo info = Screens.app(PKG, 0);
		info.firstInstallTime = System.currentTimeMillis();
		shadowOf(context.getPackageManager()).installPackage(info);
		String own = context.getFilesDir().getPath();
		// Keeps the path up to this app's package name and adds PKG, the folder the app reads.
		data = new File(own.substring(0, own.indexOf(context.getPackageName())) + PKG);
		write("shared_prefs/p.xml", "<map/>");
		// 6 bytes plus 5 bytes: the 11 that the size checks expect.
		write("databases/n.db", "notes");
	}

	private void write(String name, String text) throws Exception {
		File file = new File(data, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(data, name).toPath()));
	}

	private List<BackupItem> stored() {
		BackupLoader loader = new BackupLoader(context);
		List<BackupItem> list = loader.loadAll();
		// Each call opens and closes its own loader, so the rows read are those stored by then.
		loader.close();
		return list;
	}

	/** User apps, long-press the app, Backup: the dialog it shows. */
	private Dialog dialog() throws Exception {
		UserAppActivity apps = Screens.open(Screens.USER_APPS, UserAppActivity.class).get();
		ListView list = apps.findViewById(R.id.appList);
		// The rows appear only after loading ends, so the first one is waited for.
		Screens.waitFor(() -> list.getChildCount() > 0);
		list.showContextMenuForChild(list.getChildAt(0));
		// Menu item 0 is Backup.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return ShadowDialog.getLatestDialog();
	}

	private String backup(Dialog d, String name, String note) throws Exception {
		((EditText) d.findViewById(R.id.backup_name)).setText(name);
		((EditText) d.findViewById(R.id.backup_note)).setText(note);
		d.findViewById(R.id.btn_yes).performClick();
		TextView status = d.findViewById(R.id.status_text);
		// The status text stays empty until the backup reports its result.
		Screens.waitFor(() -> status.length() > 0);
		return status.getText().toString();
	}

	private View row() {
		BackupActivity screen = Screens.open(Screens.BACKUPS, BackupActivity.class).get();
		// Row 0 is the latest backup, as loadAll lists newest first.
		return ((ListView) screen.findViewById(R.id.backup_list)).getChildAt(0);
	}

	@Test
	public void backupIsStoredAndListed() throws Exception {
		Dialog d = dialog();
		// Below the backup limit the overwrite warning stays hidden.
		assertEquals(View.GONE, d.findViewById(R.id.warning_layout).getVisibility());
		assertEquals("Succeed!", backup(d, "Daily", "before update"));
		BackupItem item = stored().get(0);
		assertEquals("before update", item.note);
		assertEquals("notes", new String(Files.readAllBytes(
				new File(item.path, PKG + "/databases/n.db").toPath())));
		View row = row();
		assertEquals("Daily", ((TextView) row.findViewById(R.id.backup_title)).getText());
		// The size is the 11 data bytes written in setUp.
		assertEquals("Backup Time: " + item.time + ", Size: " + FileSizes.formatSize(11),
				((TextView) row.findViewById(R.id.backup_detail)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
	}

	@Test
	public void revertPutsTheFilesBack() throws Exception {
		backup(dialog(), "Daily", "");
		write("databases/n.db", "changed");
		new File(data, "shared_prefs/p.xml").delete();
		View revert = row().findViewById(R.id.btn_revert);
		revert.performClick();
		// Cancelling the confirmation starts no restore and leaves the changed file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof RestoreDialog);
		assertEquals("changed", read("databases/n.db"));
		revert.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog restore = ShadowDialog.getLatestDialog();
		View close = restore.findViewById(R.id.btn_close);
		// The close button dismisses the dialog while the restore still finishes and toasts.
		assertTrue(close.hasOnClickListeners());
		close.performClick();
		assertFalse(restore.isShowing());
		Screens.waitFor(() -> "Succeed!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("notes", read("databases/n.db"));
		// The deleted preferences file comes back too, so the whole backup is put back.
		assertEquals("<map/>", read("shared_prefs/p.xml"));
		// A backup that is gone fails and leaves the data alone
		write("databases/n.db", "changed");
		// The row stays while its folder is gone, so revert still offers it but has nothing to
		// copy.
		FileUtil.delete(new File(stored().get(0).path));
		revert.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed: "));
		assertEquals("changed", read("databases/n.db"));
	}

	@Test
	public void emptyNameAndUnreadableDataStoreNothing() throws Exception {
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.backup_name)).setText("  ");
		d.findViewById(R.id.btn_yes).performClick();
		// A name of spaces counts as empty once trimmed.
		assertEquals("Backup name cannot be empty.", ShadowToast.getTextOfLatestToast());
		// The buttons stay shown, so the same dialog can try again.
		assertEquals(View.VISIBLE, d.findViewById(R.id.button_layout).getVisibility());
		FileUtil.delete(data);
		// With the data folder gone the backup fails.
		assertTrue(backup(d, "Daily", "").startsWith("Failed: "));
		// A failed backup stores no row.
		assertTrue(stored().isEmpty());
	}

	@Test
	public void theEarliestBackupIsOverwrittenAtTheLimit() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("BackupNumber", "2").commit();
		backup(dialog(), "A", "");
		// B, made later, comes first in loadAll's order.
		backup(dialog(), "B", "");
		// B made earlier than A: the time orders the list before the insertion does
		BackupLoader loader = new BackupLoader(context);
		BackupItem b = loader.loadAll().get(0);
		// An earlier time string than A's, and loadAll sorts these as text.
		b.time = "2000-01-01 00:00:00";
		loader.update(b);
		loader.close();
		// 10 more bytes: the next backup measures 6 + 5 + 10 = 21.
		write("databases/big.db", "0123456789");
		Dialog d = dialog();
		assertEquals("Earliest backup 'B' will be overwritten.",
				((TextView) d.findViewById(R.id.warning_text)).getText().toString());
		assertEquals("Succeed!", backup(d, "C", "third"));
		List<BackupItem> list = stored();
		assertEquals(2, list.size());
		BackupItem c = list.get(0);
		// The earliest row is reused in place: same id, new name, note, size and time.
		assertEquals(b.id, c.id);
		assertEquals("C", c.name);
		assertEquals("third", c.note);
		assertEquals(21, c.size);
		// The new time sorts after the old one, so C heads the list and A follows.
		assertTrue(c.time.compareTo(b.time) > 0);
		assertEquals("A", list.get(1).name);
	}
}
