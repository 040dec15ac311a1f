// Stand-in for the StartApp SDK's Ad: called members only.
package com.startapp.sdk.adsbase;

public abstract class Ad {
}
