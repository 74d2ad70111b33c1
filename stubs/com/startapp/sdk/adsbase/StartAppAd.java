// Stand-in for the Start.io ad SDK (com.startapp, an ad service, not rebuilt): no ad server is
// behind it, so showAd shows nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
