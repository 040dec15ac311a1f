// Stand-in for the AdClient SDK's AbstractAdClientView: called members only; an ad is never loaded.
package com.nordenor.android.sdk.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.ParamsType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractAdClientView extends FrameLayout {

    private final List<ClientAdListener> listeners = new ArrayList<ClientAdListener>();
    private Map<ParamsType, Object> configuration;

    public AbstractAdClientView(Context context) {
        super(context);
    }

    public void addClientAdListener(ClientAdListener listener) {
        listeners.add(listener);
    }

    public void removeClientAdListener(ClientAdListener listener) {
        listeners.remove(listener);
    }

    public void setConfiguration(Map<ParamsType, Object> configuration) {
        this.configuration = configuration;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    /**
     * Tells every listener that no ad came. A copy is walked, so a listener may remove itself.
     */
    void reportNoFill() {
        for (ClientAdListener listener : new ArrayList<ClientAdListener>(listeners)) {
            listener.onFailedToReceiveAd(this);
        }
    }
}
