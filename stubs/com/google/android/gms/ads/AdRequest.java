/*
 * Stand-in for the ad service's SDK, which is not rebuilt here: only the members MainActivity calls.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad; it carries nothing here.
 */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
