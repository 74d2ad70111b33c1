// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, an ad service, not rebuilt):
// a banner that never loads, a plain empty view that takes no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
