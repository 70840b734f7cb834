/*
 * Stand-in for Google Mobile Ads' listener: the ad events an app may override, each doing nothing.
 * The ad stand-ins never call it, since they never have an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
