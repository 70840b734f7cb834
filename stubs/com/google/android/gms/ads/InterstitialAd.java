/*
 * Stand-in for Google Mobile Ads' full-screen ad: it never has an ad, so it is never loaded and
 * showing it does nothing. loadAd does not call the listener back, since the screens request a
 * new ad whenever one fails to load.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
