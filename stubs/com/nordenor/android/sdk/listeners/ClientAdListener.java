// Stand-in for the AdClient SDK's ClientAdListener: called members only.
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;

public interface ClientAdListener {

    void onReceivedAd(AbstractAdClientView adView);

    void onFailedToReceiveAd(AbstractAdClientView adView);

    void onShowAdScreen(AbstractAdClientView adView);

    void onLoadingAd(AbstractAdClientView adView, String message);

    void onClosedAd(AbstractAdClientView adView);
}
