// Stand-in for the Amazon Mobile Ads SDK's Ad: called members only.
package com.amazon.device.ads;

public interface Ad {
}
