/*
 * Runs SaveApkDialog's save for a package against Robolectric's emulated external storage and
 * reads each outcome from the latest toast. save waits for the dialog to close, which the test
 * takes as the end of the background copy.
 */
package com.gmail.heagoo.appdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveApkDialogTest {

	private MainActivity host;

	@Before
	public void setUp() throws Exception {
		Screens.reset();
		host = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String save(String packageName, String apkName) throws Exception {
		final SaveApkDialog dialog = new SaveApkDialog(host, packageName, apkName);
		dialog.startSave();
		Screens.waitFor(() -> !dialog.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void savesApkToSdCard() throws Exception {
		File apk = File.createTempFile("base", ".apk");
		// Four known bytes; the saved copy must match them exactly.
		Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
		PackageInfo info = Screens.app("com.example.game", 0);
		// sourceDir is the file the dialog copies from.
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(host.getPackageManager()).installPackage(info);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The destination is appdm under external storage, named after apkName plus .apk.
		File saved = new File(Environment.getExternalStorageDirectory(), "appdm/Game.apk");
		assertEquals("APK saved to " + saved.getPath(), save("com.example.game", "Game"));
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
		// com.example.none is not installed, so the toast names that package after Failed:.
		assertEquals("Failed: com.example.none", save("com.example.none", "None"));
	}

	@Test
	public void withoutSdCardSaysSo() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SaveApkDialog dialog = new SaveApkDialog(host, "com.example.game", "Game");
		dialog.startSave();
		// There is no waitFor here: with storage removed, the toast appears inside startSave and
		// the dialog is already closed.
		assertEquals("Cannot find SD card to save the APK.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}
}
