/*
 * Adapts the AdClient SDK interstitial to MoPub's custom event interstitial contract.
 * loadInterstitial checks the two server extras, builds and configures the interstitial, registers
 * this object as its listener and starts loading. MoPub is told of a loaded ad from onLoadingAd,
 * and only once the SDK reports the ad as loaded. showInterstitial either shows the ad or reports
 * no fill. The failure, ad-screen and close callbacks become MoPub failed, clicked and dismissed.
 * onInvalidate destroys the interstitial and clears the field, after which showInterstitial
 * reports no fill.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;

import java.util.HashMap;
import java.util.Map;

public class AdClientSdkInterstitial extends CustomEventInterstitial implements ClientAdListener {
    private static final String PLACEMENT_KEY = "placementKey";
    private static final String ADSERVER_URL = "adServerUrl";
    private AdClientInterstitial adClientInterstitial;
    private CustomEventInterstitialListener customEventInterstitialListener;
    private static final String TAG = AdClientSdkInterstitial.class.getSimpleName();

    @Override
    protected void loadInterstitial(Context context, 
    	final CustomEventInterstitialListener customEventInterstitialListener, 
    	Map<String, Object> localExtras, Map<String, String> serverExtras) {
		this.customEventInterstitialListener = customEventInterstitialListener;
		// Any exception while building or loading is reported to MoPub as an internal error and
		// logged, rather than thrown to the mediation caller.
		try {
			if (extrasAreValid(serverExtras)) {
				adClientInterstitial = buildAdClientSdkInterstitial(context,
						serverExtras.get(PLACEMENT_KEY),
						serverExtras.get(ADSERVER_URL));
				adClientInterstitial.addClientAdListener(this);
				adClientInterstitial.load();
			} else {
				// A missing or empty extra fails at once as a configuration error, and nothing is
				// built.
				customEventInterstitialListener
						.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			}
		} catch (Exception e) {
			customEventInterstitialListener
					.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
			// getMessage can return null, so a fixed text is logged instead.
			Log.e(TAG,
					e.getMessage() != null ? e.getMessage() : "Unknown Error",
					e);
		}
    }

    @Override
    protected void showInterstitial() {
        // The ad is shown only when an interstitial exists and reports a loaded ad; otherwise,
        // including after onInvalidate, MoPub is told there was no fill.
        if (adClientInterstitial != null && adClientInterstitial.isAdLoaded()) {
        	adClientInterstitial.show();
            // Shown is reported right after show is called, not from an SDK callback.
            customEventInterstitialListener.onInterstitialShown();
        } else {
        	customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
        }
    }

    @Override
    protected void onInvalidate() {
        if (adClientInterstitial != null) {
        	adClientInterstitial.destroy();
        	adClientInterstitial = null;
        }
    }
    
    public AdClientInterstitial buildAdClientSdkInterstitial(Context context,
			String placementKey, String adServerUrl) {
    	AdClientInterstitial adClientInterstitial = new AdClientInterstitial(context);
		HashMap<ParamsType, Object> map = new HashMap<ParamsType, Object>();
		map.put(ParamsType.KEY, placementKey);
		map.put(ParamsType.ADTYPE, AdType.INTERSTITIAL.toString());
		map.put(ParamsType.AD_SERVER_URL, adServerUrl);
		// Configured the same way as the banner except for the ad type, which here is always the
		// interstitial type.
		map.put(ParamsType.REFRESH_INTERVAL, 0);
		adClientInterstitial.setConfiguration(map);
		adClientInterstitial.setTag("MoPubMediation");
		return adClientInterstitial;
    }
    
	private boolean extrasAreValid(Map<String, String> serverExtras) {
		final String placementKey = serverExtras.get(PLACEMENT_KEY);
		final String adServerUrl = serverExtras.get(ADSERVER_URL);
        return (placementKey != null && placementKey.length() > 0)
        		&& (adServerUrl != null && adServerUrl.length() >0);
	}
    /**
     * (non-Javadoc)
     * @see com.nordenor.android.sdk.listeners.ClientAdListener#onReceivedAd(com.nordenor.android.sdk.view.AbstractAdClientView)
     */
	@Override
	public void onReceivedAd(AbstractAdClientView adView) {
		// no action needed
	}

	/**
	 * (non-Javadoc)
	 * @see com.nordenor.android.sdk.listeners.ClientAdListener#onFailedToReceiveAd(com.nordenor.android.sdk.view.AbstractAdClientView)
	 */
	@Override
	public void onFailedToReceiveAd(AbstractAdClientView adView) {
		customEventInterstitialListener
				.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
	}

	/**
	 * (non-Javadoc)
	 * @see com.nordenor.android.sdk.listeners.ClientAdListener#onShowAdScreen(com.nordenor.android.sdk.view.AbstractAdClientView)
	 */
	@Override
	public void onShowAdScreen(AbstractAdClientView adView) {
		customEventInterstitialListener.onInterstitialClicked();
	}

	/**
	 * (non-Javadoc)
	 * @see com.nordenor.android.sdk.listeners.ClientAdListener#onLoadingAd(com.nordenor.android.sdk.view.AbstractAdClientView, java.lang.String)
	 */
	@Override
	public void onLoadingAd(AbstractAdClientView adView, String message) {
		// The loaded signal comes from here rather than from onReceivedAd. Each loading message is
		// checked, and MoPub is told only while the SDK reports the ad as loaded, so every such
		// message after loading reports the load again.
		if (adClientInterstitial != null && adClientInterstitial.isAdLoaded()) {
			customEventInterstitialListener.onInterstitialLoaded();
		}
	}

	/**
	 * (non-Javadoc)
	 * @see com.nordenor.android.sdk.listeners.ClientAdListener#onClosedAd(com.nordenor.android.sdk.view.AbstractAdClientView)
	 */
	@Override
	public void onClosedAd(AbstractAdClientView adView) {
		// Closing the ad is passed on as a dismissal.
		customEventInterstitialListener.onInterstitialDismissed();
	}
}
