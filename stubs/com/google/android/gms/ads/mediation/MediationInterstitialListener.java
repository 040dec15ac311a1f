// Stand-in for the Google Mobile Ads SDK's MediationInterstitialListener: called members only.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialListener {

    void onAdLoaded(MediationInterstitialAdapter adapter);

    void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode);

    void onAdClicked(MediationInterstitialAdapter adapter);

    void onAdOpened(MediationInterstitialAdapter adapter);

    void onAdClosed(MediationInterstitialAdapter adapter);
}
