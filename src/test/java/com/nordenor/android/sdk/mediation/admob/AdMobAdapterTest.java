/*
 * Calls the AdMob mediation adapter with both listener styles, the Bundle-based mediation ones and
 * the string-based custom-event ones, and records every listener call in order. listener proxies
 * the interface and writes each call as its method name and arguments. It replaces the adapter's
 * own toString with the word adapter so the string is the same on every run. built reads a private
 * view field to see what the adapter made.
 */
package com.nordenor.android.sdk.mediation.admob;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a fresh test instance per method, so each test gets its own adapter and fields
     * such as adClientInterstitial start out empty.
     */
    private final AdClientSdkMediationAdapterForAdMob adapter = new AdClientSdkMediationAdapterForAdMob();
    private final List<String> calls = new ArrayList<String>();

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            // Mediation callbacks pass the adapter first and custom-event ones do not, which tells
            // the two apart in the list.
            calls.add(method.getName() + Arrays.toString(args).replace(adapter.toString(), "adapter"));
            return null;
        });
    }

    private View built(String field) throws Exception {
        Field f = adapter.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // Null when the adapter has not built that view.
        return (View) f.get(adapter);
    }

    @Test
    public void bannersBuildAViewAndReportNoFill() throws Exception {
        Bundle keys = new Bundle();
        keys.putString("BUNDLE_PLACEMENT_KEY", "p");
        keys.putString("BUNDLE_ADSERVER_URL", "http://ads");
        // With both placement key and server URL present, the banner view is built and tagged
        // AdMobMediation, and the failure arrives with code 3.
        adapter.requestBannerAd(context, listener(MediationBannerListener.class), keys, AdSize.BANNER, null, null);
        assertEquals("AdMobMediation", built("adClientView").getTag());
        // Custom-event parameters come as one string: placement key, =, URL.
        adapter.requestBannerAd(context, listener(CustomEventBannerListener.class), "p=http://ads",
                new AdSize(1, 1), null, null);
        // With no = in the string, the call still reports code 3.
        adapter.requestBannerAd(context, listener(CustomEventBannerListener.class), "p", AdSize.BANNER, null, null);
        assertEquals("[onAdFailedToLoad[adapter, 3], onAdFailedToLoad[3], onAdFailedToLoad[3]]", calls.toString());
    }

    @Test
    public void interstitialsReportNoFillAndBuildOnlyWithParameters() throws Exception {
        MediationInterstitialListener mediation = listener(MediationInterstitialListener.class);
        Bundle urlOnly = new Bundle();
        urlOnly.putString("BUNDLE_ADSERVER_URL", "http://ads");
        // A Bundle with only the URL still reports code 3.
        adapter.requestInterstitialAd(context, mediation, urlOnly, null, null);
        CustomEventInterstitialListener custom = listener(CustomEventInterstitialListener.class);
        // An empty URL after = builds no interstitial.
        adapter.requestInterstitialAd(context, custom, "p=", null, null);
        assertNull(built("adClientInterstitial"));
        // With both parts set, the interstitial is built and tagged, and again the call fails with
        // code 3.
        adapter.requestInterstitialAd(context, custom, "p=http://ads", null, null);
        assertEquals("AdMobMediation", built("adClientInterstitial").getTag());
        assertEquals("[onAdFailedToLoad[adapter, 3], onAdFailedToLoad[3], onAdFailedToLoad[3]]", calls.toString());
    }
}
