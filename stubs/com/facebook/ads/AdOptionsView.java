// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, an ad service, not rebuilt):
// a plain empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
