// Stand-in for the Facebook Audience Network SDK's Ad: called members only.
package com.facebook.ads;

public interface Ad {
}
