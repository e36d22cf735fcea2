/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: only the members MainActivity calls.
 * It reaches no network: a load makes an ad ready at once, and a shown ad counts as dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad, shown between pages.
 */
public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Uses up the ready ad; the user dismisses it at once.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
