// Stand-in for the StartApp SDK's click listener interface a_2: called members only.
package com.startapp.sdk.adsbase.mraid.bridge.a;

public interface a_2 {

    boolean onClickEvent(String url);
}
