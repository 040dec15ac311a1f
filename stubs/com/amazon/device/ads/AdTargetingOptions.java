// Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions: called members only.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
