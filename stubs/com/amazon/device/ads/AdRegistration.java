// Stand-in for the Amazon Mobile Ads SDK's AdRegistration: called members only; nothing to register without the service.
package com.amazon.device.ads;

public class AdRegistration {

    public static void setAppKey(String appKey) {
    }
}
