// Stand-in for the StartApp SDK's a_2: called members only.
package com.startapp.sdk.adsbase;

public class a_2 {

    /**
     * Returns the string as given, or "" for null.
     */
    public static String e(String value) {
        return value == null ? "" : value;
    }
}
