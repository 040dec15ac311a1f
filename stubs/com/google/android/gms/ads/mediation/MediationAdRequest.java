// Stand-in for the Google Mobile Ads SDK's MediationAdRequest: called members only.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
