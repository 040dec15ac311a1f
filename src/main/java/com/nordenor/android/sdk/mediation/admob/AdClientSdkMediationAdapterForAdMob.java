/*
 * Bridges an ad SDK's banner and interstitial views into Google Mobile Ads mediation through two
 * routes: the adapter route, which reads placement and server URL from a Bundle, and the
 * custom-event route, which reads them from a "placement=url" string. Each request builds an SDK
 * view configured with placement, ad type, server URL and a refresh interval of 0, attaches a
 * forwarder, and starts loading. The forwarders turn SDK callbacks into the matching Google
 * listener calls. The banner forwarders also wrap the loaded view in the shared frameLayout that
 * getBannerView returns. The adClientView and adClientInterstitial fields are replaced on every
 * request, so pause, resume and destroy reach only the most recent banner and interstitial.
 */
package com.nordenor.android.sdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdClientSdkMediationAdapterForAdMob implements MediationBannerAdapter,
        MediationInterstitialAdapter, CustomEventBanner, CustomEventInterstitial {

    private static final String TAG = AdClientSdkMediationAdapterForAdMob.class.getSimpleName();

    /**
     * Keys read from the server-parameter Bundle on the adapter route; the interstitial request
     * fails with no-fill unless both keys are present.
     */
    private static final String BUNDLE_PLACEMENT_KEY = "BUNDLE_PLACEMENT_KEY";
    private static final String BUNDLE_ADSERVER_URL = "BUNDLE_ADSERVER_URL";

    /**
     * Static, so it is shared by every adapter instance; any AdSize not equal to one of these four
     * keys falls back to BANNER_320X50 in normalizeBannerSize.
     */
    private static final Map<AdSize, AdType> mappings = new ConcurrentHashMap<AdSize, AdType>();
    private AdClientView adClientView;
    private AdClientInterstitial adClientInterstitial;
    /**
     * Set only by a banner forwarder's onReceivedAd, so it stays null until the first banner
     * loads.
     */
    private FrameLayout frameLayout;

    static {
        mappings.put(AdSize.BANNER, AdType.BANNER_320X50);
        mappings.put(AdSize.MEDIUM_RECTANGLE, AdType.BANNER_300X250);
        mappings.put(AdSize.FULL_BANNER, AdType.BANNER_468X60);
        mappings.put(AdSize.LEADERBOARD, AdType.BANNER_728X90);
    }

    /**
     * The Bundle values go straight to the builder without a presence check; Bundle.getString
     * yields null for an absent key.
     */
    @Override
    public void requestBannerAd(Context context, MediationBannerListener listener, Bundle serverParameter,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle extra) {


        adClientView = buildAdClientSdkBanner(context,
                serverParameter.getString(BUNDLE_PLACEMENT_KEY),
                serverParameter.getString(BUNDLE_ADSERVER_URL),
                normalizeBannerSize(adSize));
        // The forwarder reports this adapter as the source, and AdMob later reads the view through
        // getBannerView.
        adClientView.addClientAdListener(new MeditationEventBannerForwarder(listener, this));
        adClientView.init();
    }
    /*
    * AdMob --> Custom Events  --> CustomEventBanner
    * */
    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle extra) {
        // Expects "placement=url": params[0] is the placement key and params[1] the ad server URL.
        // Without both, the load fails through the listener as no-fill.
        String[] params = serverParameter.split("=");
        if (params.length < 2) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            return;
        }

        adClientView = buildAdClientSdkBanner(context,params[0],params[1],normalizeBannerSize(adSize));
        adClientView.addClientAdListener(new CustomEventBannerForwarder(listener));
        adClientView.init();
    }

    /**
     * For example, AdSize.LEADERBOARD resolves to BANNER_728X90, and an unmapped size resolves to
     * BANNER_320X50.
     */
    private AdType normalizeBannerSize(AdSize adSize) {
        AdType adType = mappings.get(adSize);
        return adType == null ? AdType.BANNER_320X50 : adType;
    }

    /**
     * Returns an unloaded, configured view; the caller must add a listener and call init(). The
     * AdType's toString() is what goes into the configuration.
     */
    public AdClientView buildAdClientSdkBanner(Context context, String placement, String adServerUrl, AdType adType) {
        AdClientView adClientView = new AdClientView(context);

        HashMap<ParamsType, Object> prop = new HashMap<ParamsType, Object>();
        prop.put(ParamsType.KEY, placement);
        prop.put(ParamsType.ADTYPE, adType.toString());
        prop.put(ParamsType.AD_SERVER_URL, adServerUrl);
        prop.put(ParamsType.REFRESH_INTERVAL, 0);

        adClientView.setConfiguration(prop);
        adClientView.setTag("AdMobMediation");
        return adClientView;
    }

    /**
     * Returns the wrapper built in onReceivedAd, not adClientView itself; it is null before any
     * banner has loaded.
     */
    @Override
    public View getBannerView() {
        return frameLayout;
    }

    @Override
    public void requestInterstitialAd(Context context, MediationInterstitialListener listener,
                                      Bundle serverParameter, MediationAdRequest mediationAdRequest, Bundle extra) {

        // Created before the try so that the catch block can report failure through the same
        // listener.
        MeditationEventInterstitialForwarder eventForwarder = new MeditationEventInterstitialForwarder(listener, this);
        try{
            if (serverParameter == null || serverParameter.isEmpty() || !serverParameter.containsKey(BUNDLE_PLACEMENT_KEY)
                    || !serverParameter.containsKey(BUNDLE_ADSERVER_URL)) {
                // adClientInterstitial may still be null or belong to an earlier request here; the
                // forwarder ignores the argument.
                eventForwarder.onFailedToReceiveAd(adClientInterstitial);
                return;
            }
            adClientInterstitial = buildAdClientSdkInterstitial(context,
                    serverParameter.getString(BUNDLE_PLACEMENT_KEY),
                    serverParameter.getString(BUNDLE_ADSERVER_URL));
            adClientInterstitial.addClientAdListener(eventForwarder);
            adClientInterstitial.load();
        }catch (Exception e){
            // Any exception while building or loading is reported to AdMob as no-fill and logged,
            // with "Unknown Error" used when the exception has no message.
            eventForwarder.onFailedToReceiveAd(adClientInterstitial);
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "Unknown Error", e);
        }
    }
    /*
  * AdMob --> Custom Events  --> CustomEventInterstitial
  * */
    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle extra) {
        CustomEventInterstitialForwarder eventForwarder = new CustomEventInterstitialForwarder(listener);
        try {
            // Requires exactly two parts: "p=u" passes, while "p" or "p=u=v" fails with no-fill
            // before any SDK object is created.
            if (serverParameter == null || serverParameter.length() <= 0 || serverParameter.split("=").length != 2) {
                eventForwarder.onFailedToReceiveAd(adClientInterstitial);
                return;
            }

            String[] params = serverParameter.split("=");
            adClientInterstitial = buildAdClientSdkInterstitial(context,params[0],params[1]);
            adClientInterstitial.addClientAdListener(eventForwarder);
            adClientInterstitial.load();
        } catch (Exception e) {
            eventForwarder.onFailedToReceiveAd(adClientInterstitial);
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "Unknown Error", e);
        }
    }


    /**
     * Matches the banner builder except that the type is fixed to INTERSTITIAL; the caller's field
     * is replaced only when this returns.
     */
    public AdClientInterstitial buildAdClientSdkInterstitial(Context context, String placement, String adServerUrl) {
        AdClientInterstitial adClientInterstitialTmp = new AdClientInterstitial(context);
        HashMap<ParamsType, Object> prop = new HashMap<ParamsType, Object>();
        prop.put(ParamsType.KEY, placement);
        prop.put(ParamsType.ADTYPE, AdType.INTERSTITIAL.toString());
        prop.put(ParamsType.AD_SERVER_URL, adServerUrl);
        prop.put(ParamsType.REFRESH_INTERVAL, 0);
        adClientInterstitialTmp.setConfiguration(prop);
        adClientInterstitialTmp.setTag("AdMobMediation");
        return adClientInterstitialTmp;
    }

    /**
     * Does nothing when no interstitial exists or it has not finished loading, so no error reaches
     * AdMob in that case.
     */
    @Override
    public void showInterstitial() {
        if (adClientInterstitial != null && adClientInterstitial.isAdLoaded()) {
            adClientInterstitial.show();
        }
    }

    /**
     * Each lifecycle call acts on whichever of the banner and interstitial has been created. The
     * fields are not cleared afterwards.
     */
    @Override
    public void onDestroy() {
        if (adClientView != null) {
            adClientView.destroy();
        }
        if (adClientInterstitial != null) {
            adClientInterstitial.destroy();
        }
    }

    @Override
    public void onPause() {
        if (adClientView != null) {
            adClientView.pause();
        }
        if (adClientInterstitial != null) {
            adClientInterstitial.pause();
        }
    }

    @Override
    public void onResume() {
        if (adClientView != null) {
            adClientView.resume();
        }
        if (adClientInterstitial != null) {
            adClientInterstitial.resume();
        }
    }


    /**
     * Used by the custom-event banner route; it passes the wrapped view itself to the listener.
     */
    private class CustomEventBannerForwarder implements ClientAdListener{
        private CustomEventBannerListener bannerListener;
        public CustomEventBannerForwarder( CustomEventBannerListener bannerListener){
           this.bannerListener = bannerListener;
        }
        @Override
        public void onReceivedAd(AbstractAdClientView view) {
            // A View can have only one parent, and addView throws if it already has one. So the
            // SDK view and any earlier frame are detached before a new frame wraps the view.
            if (view != null) {
                removeFromParent(view);
            }
            if (frameLayout != null) {
                removeFromParent(frameLayout);

            }
            // A fresh frame per load replaces the shared field, so getBannerView returns the
            // newest wrapper.
            frameLayout = new FrameLayout(view.getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            frameLayout.addView(view);

            // The custom-event listener receives the frame directly, while the adapter route
            // reports the adapter and AdMob then calls getBannerView.
            bannerListener.onAdLoaded(frameLayout);
        }

        @Override
        public void onFailedToReceiveAd(AbstractAdClientView viewClient) {
            bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }

        @Override
        public void onShowAdScreen(AbstractAdClientView view) {
            // An ad-screen event is reported as both a click and an open, in that order.
            bannerListener.onAdClicked();
            bannerListener.onAdOpened();
        }

        @Override
        public void onLoadingAd(AbstractAdClientView view, String urlAdvert) {
            //DO NOTHING
        }

        @Override
        public void onClosedAd(AbstractAdClientView view) {
            //DO NOTHING
        }
    }

    /**
     * Detaches the view only when its parent is a ViewGroup; otherwise it leaves the view as it
     * is.
     */
    private void removeFromParent(View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }
    /**
     * Signals load success from onLoadingAd once the view reports isAdLoaded, not from
     * onReceivedAd, which only logs.
     */
    public class CustomEventInterstitialForwarder implements ClientAdListener{
        private CustomEventInterstitialListener interstitialListener;
        public CustomEventInterstitialForwarder( CustomEventInterstitialListener interstitialListener ){
             this.interstitialListener = interstitialListener;
        }

        @Override
        public void onReceivedAd(AbstractAdClientView view) {
            Log.d("CustomEvent","onRecived");
        }

        @Override
        public void onFailedToReceiveAd(AbstractAdClientView view) {
            Log.d("CustomEvent","onFailedToReceiveAd");
            interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }

        @Override
        public void onShowAdScreen(AbstractAdClientView view) {
            Log.d("CustomEvent","onShowAdScreen");
            interstitialListener.onAdClicked();
            interstitialListener.onAdOpened();
        }

        @Override
        public void onLoadingAd(AbstractAdClientView view, String urlAdvert) {
            Log.d("CustomEvent","onLoadingAd");
            // onLoadingAd can arrive before the ad is ready; onAdLoaded is sent only when
            // isAdLoaded() is true at that moment.
            if (view.isAdLoaded()) {
                interstitialListener.onAdLoaded();
            }
        }

        @Override
        public void onClosedAd(AbstractAdClientView view) {
            // Closing is forwarded for interstitials, whereas both banner forwarders ignore it.
            interstitialListener.onAdClosed();
        }
    }


    /**
     * Adapter-route banner forwarder; it builds the same frame as CustomEventBannerForwarder but
     * reports the adapter instead of the view.
     */
    public class MeditationEventBannerForwarder implements ClientAdListener {

        private MediationBannerListener mediationListener;
        private MediationBannerAdapter bannerAdapter;

        public MeditationEventBannerForwarder(MediationBannerListener mediationListener, MediationBannerAdapter bannerAdapter) {
            this.mediationListener = mediationListener;
            this.bannerAdapter = bannerAdapter;
        }

        @Override
        public void onReceivedAd(AbstractAdClientView view) {
            if (view != null) {
                removeFromParent(view);
            }
            if (frameLayout != null) {
                removeFromParent(frameLayout);

            }
            frameLayout = new FrameLayout(view.getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            frameLayout.addView(view);

            // bannerAdapter is this outer adapter, so AdMob then obtains the new frame through
            // getBannerView.
            mediationListener.onAdLoaded(bannerAdapter);
        }

        @Override
        public void onFailedToReceiveAd(AbstractAdClientView viewClient) {
            mediationListener.onAdFailedToLoad(bannerAdapter, AdRequest.ERROR_CODE_NO_FILL);
        }

        @Override
        public void onShowAdScreen(AbstractAdClientView view) {
            mediationListener.onAdClicked(bannerAdapter);
            mediationListener.onAdOpened(bannerAdapter);
        }

        @Override
        public void onLoadingAd(AbstractAdClientView view, String urlAdvert) {
            //DO NOTHING
        }

        @Override
        public void onClosedAd(AbstractAdClientView view) {
            //DO NOTHING
        }
    }


    /**
     * Adapter-route interstitial forwarder; load success comes from onLoadingAd, as in
     * CustomEventInterstitialForwarder.
     */
    public class MeditationEventInterstitialForwarder implements ClientAdListener {

        private MediationInterstitialListener mediationListener;
        private MediationInterstitialAdapter adapter;

        public MeditationEventInterstitialForwarder(MediationInterstitialListener mediationListener, MediationInterstitialAdapter adapter) {
            this.mediationListener = mediationListener;
            this.adapter = adapter;
        }

        @Override
        public void onReceivedAd(AbstractAdClientView view) {
            //DO NOTHING
        }

        @Override
        public void onFailedToReceiveAd(AbstractAdClientView viewClient) {
            mediationListener.onAdFailedToLoad(adapter, AdRequest.ERROR_CODE_NO_FILL);
        }

        @Override
        public void onShowAdScreen(AbstractAdClientView view) {
            mediationListener.onAdClicked(adapter);
            mediationListener.onAdOpened(adapter);
        }

        @Override
        public void onLoadingAd(AbstractAdClientView view, String urlAdvert) {
            // Reports onAdLoaded only once the view says it is loaded, which also lets
            // showInterstitial pass its isAdLoaded check.
            if (view.isAdLoaded()) {
                mediationListener.onAdLoaded(adapter);
            }
        }

        @Override
        public void onClosedAd(AbstractAdClientView view) {
            mediationListener.onAdClosed(adapter);
        }
    }

}
