// Stand-in for the AdClient SDK's AdClientInterstitial: called members only; a request never fills.
package com.nordenor.android.sdk.view;

import android.content.Context;

import com.nordenor.android.sdk.networks.EpomAppNetwork;

import org.json.JSONObject;

public class AdClientInterstitial extends AbstractAdClientView {

    private String templateData;
    private String jsonResponse;
    private String htmlTarget;
    private boolean autoExpand;
    private boolean directFileDownload;
    private String installActionSubId;
    private boolean inAppUrlLanding;
    private String displayType;
    private EpomAppNetwork epomAppNetwork;

    public AdClientInterstitial(Context context) {
        super(context);
    }

    public void load() {
        reportNoFill();
    }

    /**
     * Nothing is ever loaded, so there is nothing to show.
     */
    public void show() {
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setJsonResponse(String jsonResponse) {
        this.jsonResponse = jsonResponse;
    }

    public void prepareImpressionsBean(JSONObject response) {
    }

    public void setHtmlTarget(String htmlTarget) {
        this.htmlTarget = htmlTarget;
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    public void setDirectFileDownload(boolean directFileDownload, String installActionSubId) {
        this.directFileDownload = directFileDownload;
        this.installActionSubId = installActionSubId;
    }

    public void setInAppUrlLanding(boolean inAppUrlLanding) {
        this.inAppUrlLanding = inAppUrlLanding;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setEpomAppNetwork(EpomAppNetwork epomAppNetwork) {
        this.epomAppNetwork = epomAppNetwork;
    }

    public void prepareResponseChain(JSONObject response) {
    }

    public void loadHtmlData(String html) {
    }

    public void expandForAdApiNetworkOrLocalFile() {
    }
}
