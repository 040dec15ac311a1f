// Stand-in for the AdColony SDK's AdColonyAdViewListener: called members only.
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {

    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }
}
