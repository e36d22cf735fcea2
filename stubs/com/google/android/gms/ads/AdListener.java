/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: only the members MainActivity calls.
 */
package com.google.android.gms.ads;

/**
 * Told when an interstitial is dismissed or could not be loaded.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
