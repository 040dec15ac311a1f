// Stand-in for the MoPub SDK's MoPubErrorCode: called members only.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR,
    SERVER_ERROR,
    INTERNAL_ERROR,
    NO_FILL
}
