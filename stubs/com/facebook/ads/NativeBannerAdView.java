package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** Stand-in for the Facebook Audience Network SDK: renders a loaded native banner ad as a placeholder. */
public class NativeBannerAdView {

    public enum Type {
        HEIGHT_100(100),
        HEIGHT_120(120);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeBannerAd ad, Type type) {
        return ads.Placeholder.make(context, Color.rgb(0xBB, 0xDE, 0xFB), type.height);
    }
}
