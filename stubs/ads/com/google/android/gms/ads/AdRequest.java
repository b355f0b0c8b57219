// Stand-in for the Google Mobile Ads service, which is not rebuilt here: it loads and shows no ads.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
