// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, an ad service, not rebuilt):
// no ad server is behind it, so no ad ever loads and no listener is called.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
