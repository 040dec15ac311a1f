// Stand-in for the StartApp SDK's InfoEventCategory: called members only.
package com.startapp.sdk.adsbase.infoevents;

public enum InfoEventCategory {
    ERROR
}
