// Stand-in for the AdClient SDK's AdType: called members only.
package com.nordenor.android.sdk.type;

public enum AdType {
    BANNER_320X50,
    BANNER_300X250,
    BANNER_468X60,
    BANNER_728X90,
    INTERSTITIAL
}
