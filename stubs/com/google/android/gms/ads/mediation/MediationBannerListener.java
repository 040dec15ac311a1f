// Stand-in for the Google Mobile Ads SDK's MediationBannerListener: called members only.
package com.google.android.gms.ads.mediation;

public interface MediationBannerListener {

    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode);

    void onAdClicked(MediationBannerAdapter adapter);

    void onAdOpened(MediationBannerAdapter adapter);
}
