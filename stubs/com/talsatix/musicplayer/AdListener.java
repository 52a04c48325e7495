package com.talsatix.musicplayer;

/** Stand-in for the Google Mobile Ads SDK's AdListener, under the obfuscated names the app uses. */
public abstract class AdListener {
    /** onAdClosed */
    public void c() {
    }

    /** onAdLoaded */
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
