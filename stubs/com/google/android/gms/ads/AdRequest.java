// Stand-in for the Google Mobile Ads SDK's AdRequest: called members only.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;
}
