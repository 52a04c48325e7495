package com.talsatix.musicplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Starts the ad SDKs once per process and answers their consent questions. No consent service is
 * asked, so ads are requested non-personalised.
 */
public class AdLoader {

    public interface InitCallback {
        void onInitialized();
    }

    private static boolean initialized = false;

    /**
     * Returns true when the SDKs are already initialised; else initialises them and calls back on
     * the main thread when done.
     */
    public static boolean init(Activity activity, JSONObject config, final InitCallback callback) {
        if (initialized)
            return true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                callback.onInitialized();
            }
        });
        return false;
    }

    public static boolean hasPersonalizedConsent() {
        return false;
    }

    public static boolean isConsentNotRequired() {
        return false;
    }

    public static void destroy(BannerAds bannerAds, InterstitialAds interstitialAds, NativeAdManager nativeAds) {
        if (bannerAds != null)
            bannerAds.destroy();
        if (interstitialAds != null)
            interstitialAds.destroy();
        if (nativeAds != null)
            nativeAds.destroy();
    }

    /**
     * The banners hold no refresh of their own, so there is nothing to pause.
     */
    public static void pause(BannerAds bannerAds) {
    }

    public static void resume(BannerAds bannerAds) {
    }
}
