// Stand-in for the AdColony SDK's AdColonyAdSize: called members only.
package com.adcolony.sdk;

public enum AdColonyAdSize {
    BANNER
}
