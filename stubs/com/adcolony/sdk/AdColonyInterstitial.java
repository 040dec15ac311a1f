// Stand-in for the AdColony SDK's AdColonyInterstitial: called members only; never filled, so nothing to show.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    AdColonyInterstitial() {
    }

    public void show() {
    }
}
