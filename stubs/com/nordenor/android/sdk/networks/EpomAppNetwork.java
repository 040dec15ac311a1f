// Stand-in for the AdClient SDK's EpomAppNetwork: nothing is called on it.
package com.nordenor.android.sdk.networks;

public class EpomAppNetwork {
}
