/*
 * Robolectric tests of AdController's static state as screens open: which networks each screen
 * asks in turn, whether an interstitial shows given lastTimeInterstitial, how the order lists
 * depend on the phone's country, and how updateAdsConfig changes lists and delays. The assertions
 * read AdController's log lines under the "testad" tag.
 */
package com.gmail.heagoo.appdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() throws Exception {
		Screens.reset();
	}

	@After
	public void tearDown() {
		// These statics outlive a test and updateAdsConfig changes them, so the defaults 40, 30
		// and true are put back for the next test.
		AdController.DELAY_BETWENN_ADS_SECONDS = 40;
		AdController.DELAY_BANNER_REFRESH = 30;
		AdController.ADS_SHOWING_ON = true;
	}

	/** The networks asked, banners and interstitials, in order. */
	private static String asked() {
		String s = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("testad")) {
			if (item.msg.contains("Inline") || item.msg.contains("REKLAME")) {
				// The greedy pattern keeps a message's first and last words: "A x y B" becomes "A
				// B", while a two-word message has one space and stays as is.
				s += item.msg.replaceAll(" .* ", " ") + ",";
			}
		}
		// Clearing makes each call report only what was logged since the last one.
		ShadowLog.clear();
		return s;
	}

	/** Checks the banner, then lets the app list load. */
	private static void assertBanner(Activity activity, int container) throws Exception {
		ViewGroup layout = (ViewGroup) activity.findViewById(container);
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof Banner);
		View progress = activity.findViewById(R.id.progressLayout);
		// progress is null on screens without that view, which counts as loaded.
		Screens.waitFor(() -> progress == null || progress.getVisibility() == View.GONE);
	}

	@Test
	public void screensRunAdChainsAndBannerFallback() throws Exception {
		ActivityController<UserAppActivity> screen = Screens.open(Screens.USER_APPS, UserAppActivity.class);
		// The two failures come first, then the two WYSWIETLAM entries in the same network order.
		assertEquals("ADCOLONY failed,STARTAPP Failed.,WYSWIETLAM ADCOLONY,WYSWIETLAM STARTAPP,", asked());
		long back = new Date().getTime() - AdController.lastTimeInterstitial.getTime();
		// After the first screen's interstitials, lastTimeInterstitial sits between 24 and 25
		// hours before now.
		assertTrue(back >= 24 * 3600000L && back < 25 * 3600000L);
		assertEquals(0, ((ViewGroup) screen.get().findViewById(R.id.inlineBannerLayout)).getChildCount());
		assertBanner(screen.get(), R.id.helper_view);
		screen.pause().stop().destroy();

		Date recent = new Date(new Date().getTime() - 5000);
		AdController.lastTimeInterstitial = recent;
		BackupActivity backups = Screens.open(Screens.BACKUPS, BackupActivity.class).get();
		// With the last interstitial only 5 seconds old, just the two failures are logged and
		// lastTimeInterstitial keeps the very same Date object.
		assertEquals("ADCOLONY failed,STARTAPP Failed.,", asked());
		assertSame(recent, AdController.lastTimeInterstitial);
		assertBanner(backups, R.id.ad_container);
		// On the system apps screen the banner goes into the view with id progressBar.
		assertBanner(Screens.open(Screens.SYSTEM_APPS, SysAppActivity.class).get(), R.id.progressBar);
	}

	@Test
	public void orderByCountryOnceAndUpdatedConfig() throws Exception {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		AdController ads = new AdController(Robolectric.buildActivity(MainActivity.class).setup().get());
		phone.setNetworkCountryIso("SA");
		ads.initAds(false);
		// Network country "SA": interstitials try STARTAPP first, banners ADCOLONY first.
		assertEquals("[STARTAPP, ADCOLONY][ADCOLONY, STARTAPP]", flows());
		phone.setSimCountryIso("QA");
		ads.initAds(false);
		// The order is kept: a new SIM country alone changes neither list.
		assertEquals("[STARTAPP, ADCOLONY][ADCOLONY, STARTAPP]", flows());
		Screens.reset();
		ads.initAds(false);
		// After Screens.reset the order is chosen again, and with QA STARTAPP leads both lists.
		assertEquals("[STARTAPP, ADCOLONY][STARTAPP, ADCOLONY]", flows());
		Screens.reset();
		phone.setSimCountryIso("");
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		ads.initAds(false);
		// With no SIM country and a CDMA phone, both lists put ADCOLONY first.
		assertEquals("[ADCOLONY, STARTAPP][ADCOLONY, STARTAPP]", flows());

		List<String> none = Collections.emptyList();
		ads.updateAdsConfig(Arrays.asList("STARTAPP"), none, 0, -1, false);
		// A non-empty list replaces the interstitial flow, the empty one leaves the banners alone,
		// and 0 and -1 leave both delays at their defaults.
		assertEquals("[STARTAPP][ADCOLONY, STARTAPP]", flows());
		assertEquals(40, AdController.DELAY_BETWENN_ADS_SECONDS);
		assertEquals(30, AdController.DELAY_BANNER_REFRESH);
		AdController.lastTimeInterstitial = null;
		ads.displayFullScreenAd();
		// After the call with false, nothing shows and lastTimeInterstitial stays null.
		assertNull(AdController.lastTimeInterstitial);

		ads.updateAdsConfig(none, none, 100, 5, true);
		assertEquals(5, AdController.DELAY_BANNER_REFRESH);
		Date before = new Date(new Date().getTime() - 50000);
		AdController.lastTimeInterstitial = before;
		ads.displayFullScreenAd();
		// An interstitial 50 seconds old is too recent under a delay of 100.
		assertSame(before, AdController.lastTimeInterstitial);
		ads.updateAdsConfig(none, none, 50, 0, true);
		ShadowLog.clear();
		ads.displayFullScreenAd();
		// Under a delay of 50 the same gap of at least 50 seconds is enough, and STARTAPP, the
		// only flow entry, shows.
		assertEquals("WYSWIETLAM STARTAPP,", asked());
		assertTrue(new Date().getTime() - AdController.lastTimeInterstitial.getTime() >= 24 * 3600000L);
	}

	private static String flows() {
		// The count fields must match the list sizes; the result reads "[interstitials][banners]".
		assertEquals(AdController.NETWORK_FLOW.size(), AdController.NETWORK_COUNT);
		assertEquals(AdController.BANNERS_NETWORK_FLOW.size(), AdController.BANNERS_NETWORK_COUNT);
		return "" + AdController.NETWORK_FLOW + AdController.BANNERS_NETWORK_FLOW;
	}
}
