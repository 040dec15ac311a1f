// Stand-in for the Amazon Mobile Ads SDK's AdProperties: called members only (a load never succeeds, so none is made).
package com.amazon.device.ads;

public class AdProperties {

    AdProperties() {
    }
}
