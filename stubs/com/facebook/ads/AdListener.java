// Stand-in for the Facebook Audience Network SDK's AdListener: called members only.
package com.facebook.ads;

public interface AdListener {

    void onAdClicked(Ad ad);

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);
}
