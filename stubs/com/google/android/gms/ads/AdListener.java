/*
 * Stand-in for play-services-ads' listener (not served here): the two callbacks that the app overrides.
 * The AdView stand-in shows no ad, so neither is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
