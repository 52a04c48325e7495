package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** Stand-in for the Facebook Audience Network SDK: renders a loaded native ad as a placeholder. */
public class NativeAdView {

    public enum Type {
        HEIGHT_300(300),
        HEIGHT_400(400);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeAd ad, Type type) {
        return ads.Placeholder.make(context, Color.rgb(0xBB, 0xDE, 0xFB), type.height);
    }
}
