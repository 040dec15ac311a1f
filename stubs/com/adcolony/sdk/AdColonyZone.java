// Stand-in for the AdColony SDK's AdColonyZone: holds the zone id of a request that was not filled.
package com.adcolony.sdk;

public class AdColonyZone {

    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }
}
