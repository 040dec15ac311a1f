/*
 * Loads the banner and interstitial adapters with different extras and collects every listener
 * callback, in call order, into errors. listener builds a proxy of the listener interface that
 * records each call as its method name plus its first argument. One list string then compares the
 * whole sequence.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoPubEventsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> errors = new ArrayList<Object>();

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Only callbacks with at least one argument can be recorded, since args is null for a call
        // with none.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            // args[0] is the error value, printed through its toString, for example SERVER_ERROR.
            errors.add(method.getName() + " " + args[0]);
            return null;
        });
    }

    private static Map<String, String> extras(String url) {
        Map<String, String> extras = new HashMap<String, String>();
        // placementKey and adServerUrl are the only two extras the adapters are given.
        extras.put("placementKey", "p");
        extras.put("adServerUrl", url);
        return extras;
    }

    @Test
    public void bannerLoadsWithValidExtrasOnly() {
        AdClientSdkBanner banner = new AdClientSdkBanner();
        CustomEventBanner.CustomEventBannerListener listener = listener(CustomEventBanner.CustomEventBannerListener.class);
        banner.loadBanner(context, listener, null, extras("http://ads"));
        // An empty adServerUrl fails with ADAPTER_CONFIGURATION_ERROR, while a set one fails
        // later, with SERVER_ERROR.
        banner.loadBanner(context, listener, null, extras(""));
        assertEquals("[onBannerFailed SERVER_ERROR, onBannerFailed ADAPTER_CONFIGURATION_ERROR]", errors.toString());
    }

    @Test
    public void interstitialLoadsWithValidExtrasAndShowsOnlyWhenLoaded() {
        AdClientSdkInterstitial interstitial = new AdClientSdkInterstitial();
        CustomEventInterstitial.CustomEventInterstitialListener listener =
                listener(CustomEventInterstitial.CustomEventInterstitialListener.class);
        interstitial.loadInterstitial(context, listener, null, extras("http://ads"));
        // Showing with nothing loaded reports NO_FILL.
        interstitial.showInterstitial();
        // An empty map fails with ADAPTER_CONFIGURATION_ERROR, and a null map below with
        // INTERNAL_ERROR.
        interstitial.loadInterstitial(context, listener, null, new HashMap<String, String>());
        interstitial.loadInterstitial(context, listener, null, null);
        assertEquals("[onInterstitialFailed SERVER_ERROR, onInterstitialFailed NO_FILL, "
                + "onInterstitialFailed ADAPTER_CONFIGURATION_ERROR, onInterstitialFailed INTERNAL_ERROR]",
                errors.toString());
    }
}
