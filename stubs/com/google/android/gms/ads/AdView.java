package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK: a banner view. A loaded ad is a placeholder of the
 * view's AdSize, reported to the listener on the main thread.
 */
public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(ads.Placeholder.make(getContext(), Color.rgb(0xFF, 0xE0, 0xB2), adSize.height));
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
