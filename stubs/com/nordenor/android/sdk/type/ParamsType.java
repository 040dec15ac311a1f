// Stand-in for the AdClient SDK's ParamsType: called members only.
package com.nordenor.android.sdk.type;

public enum ParamsType {
    KEY,
    ADTYPE,
    AD_SERVER_URL,
    REFRESH_INTERVAL,
    TEXT_ALIGN
}
