// Stand-in for the Google Mobile Ads service, which is not rebuilt here: it loads and shows no ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
