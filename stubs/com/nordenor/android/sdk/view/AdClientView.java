// Stand-in for the AdClient SDK's AdClientView: called members only; a request never fills.
package com.nordenor.android.sdk.view;

import android.content.Context;

public class AdClientView extends AbstractAdClientView {

    public AdClientView(Context context) {
        super(context);
    }

    public void init() {
        reportNoFill();
    }
}
