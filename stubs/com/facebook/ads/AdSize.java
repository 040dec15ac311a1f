// Stand-in for the Facebook Audience Network SDK's AdSize: called members only.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
