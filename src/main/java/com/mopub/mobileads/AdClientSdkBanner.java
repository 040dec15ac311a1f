/*
 * Adapts the AdClient SDK banner to MoPub's custom event banner contract. loadBanner checks the
 * two server extras, builds a 320x50 view with refresh interval 0, registers this object as its
 * listener and starts it. The SDK then calls back: onReceivedAd wraps the view in a new
 * FrameLayout and hands that to MoPub, while failures and ad-screen events become MoPub failure
 * and click callbacks. onInvalidate detaches both views, unregisters and destroys the SDK view,
 * and clears the fields, so a later load starts from nothing.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientView;
import com.mopub.common.util.Views;

import java.util.HashMap;
import java.util.Map;

public class AdClientSdkBanner extends CustomEventBanner implements ClientAdListener {
    private static final String PLACEMENT_KEY = "placementKey";
	private static final String ADSERVER_URL = "adServerUrl";
	private AdClientView adClientView;
    private FrameLayout frameLayout;
    private CustomEventBannerListener customEventBannerListener;
    
    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, 
		Map<String, Object> localExtras, Map<String, String> serverExtras) {
    	// The listener is stored before validation because the SDK callbacks reach MoPub only
    	// through this field.
    	this.customEventBannerListener = customEventBannerListener;
        // serverExtras must not be null. If either extra is missing or empty, the load fails at once with
        // a configuration error and no view is created.
        if (extrasAreValid(serverExtras)) {
        	adClientView = buildAdClientSdkBanner(context, 
        			serverExtras.get(PLACEMENT_KEY), 
        			serverExtras.get(ADSERVER_URL), 
        			AdType.BANNER_320X50);
        	adClientView.addClientAdListener(this);
        	adClientView.init();
        } else {
        	 customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        // Both views are taken out of their parents before the SDK view is destroyed.
        if (frameLayout != null) {
        	Views.removeFromParent(frameLayout);
        }
        if (adClientView != null) {
        	Views.removeFromParent(adClientView);
        	// Unregistering first stops later SDK callbacks from reaching this invalidated banner.
        	adClientView.removeClientAdListener(this);
        	adClientView.destroy();
        	adClientView = null;
        }
        frameLayout = null;
    }
    
    /**
     * Public, and it only configures the view; loading starts only when init is called on the
     * result.
     */
    public AdClientView buildAdClientSdkBanner(Context context, String placementKey, String adServerUrl, AdType adType){
    	AdClientView adClientSdkView = new AdClientView(context);
		HashMap<ParamsType, Object> mapBanner = new HashMap<ParamsType, Object>();
		mapBanner.put(ParamsType.KEY, placementKey);
		mapBanner.put(ParamsType.ADTYPE, adType.toString());
		mapBanner.put(ParamsType.AD_SERVER_URL, adServerUrl);
		mapBanner.put(ParamsType.REFRESH_INTERVAL, 0);
		adClientSdkView.setConfiguration(mapBanner);
		adClientSdkView.setTag("MoPubMediation");
		return adClientSdkView;
    }

	/**
	 * Both keys must be present and non-empty; an empty string fails the same way as a missing
	 * key.
	 */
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
    public void onReceivedAd(AbstractAdClientView  adView) {
    	if(adView != null){
    	   // An Android view can have only one parent, so the SDK view is detached before it goes
    	   // into the new wrapper.
    	   Views.removeFromParent(adView);
    	}
        // Any wrapper from an earlier receive is detached and replaced, so each receive builds a
        // fresh FrameLayout.
        if (frameLayout != null) {
        	Views.removeFromParent(frameLayout);
        }
        
        frameLayout = new FrameLayout(adView.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.addView(adClientView);
        // MoPub is given the wrapper, not the SDK view itself.
        customEventBannerListener.onBannerLoaded(frameLayout);
    }

    /**
     * (non-Javadoc)
     * @see com.nordenor.android.sdk.listeners.ClientAdListener#onFailedToReceiveAd(com.nordenor.android.sdk.view.AbstractAdClientView)
     */
    @Override
    public void onFailedToReceiveAd(AbstractAdClientView adView) {
    	// Every failure the SDK reports is passed to MoPub as a server error.
    	customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
    }

    /**
     * (non-Javadoc)
     * @see com.nordenor.android.sdk.listeners.ClientAdListener#onShowAdScreen(com.nordenor.android.sdk.view.AbstractAdClientView)
     */
    @Override
    public void onShowAdScreen(AbstractAdClientView adView) {
    	// Opening the ad screen is the only event reported to MoPub as a click.
    	customEventBannerListener.onBannerClicked();
    }

    /**
     * (non-Javadoc)
     * @see com.nordenor.android.sdk.listeners.ClientAdListener#onLoadingAd(com.nordenor.android.sdk.view.AbstractAdClientView, java.lang.String)
     */
	@Override
	public void onLoadingAd(AbstractAdClientView adView, String message) {
		//no action needed
	}

	/**
	 * (non-Javadoc)
	 * @see com.nordenor.android.sdk.listeners.ClientAdListener#onClosedAd(com.nordenor.android.sdk.view.AbstractAdClientView)
	 */
	@Override
	public void onClosedAd(AbstractAdClientView adView) {
		// no action needed
	}
}
