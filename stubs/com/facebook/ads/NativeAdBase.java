package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK: a native ad. Loading always succeeds and
 * reports to the listener on the main thread.
 */
public abstract class NativeAdBase implements Ad {

    public class LoadAdConfig {
        private final NativeAdListener listener;

        LoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public class LoadAdConfigBuilder {
        private NativeAdListener listener;

        public LoadAdConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }

    private boolean destroyed = false;

    /**
     * Context and placement ID are ignored in this stub; the real SDK uses the placement ID to
     * choose which ad to request.
     */
    public NativeAdBase(Context context, String placementId) {
    }

    public LoadAdConfigBuilder buildLoadAdConfig() {
        return new LoadAdConfigBuilder();
    }

    public void loadAd(final LoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && config.listener != null)
                    config.listener.onAdLoaded(NativeAdBase.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
