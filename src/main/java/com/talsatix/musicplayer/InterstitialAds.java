package com.talsatix.musicplayer;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

/**
 * Full-screen ads. The config's "inters" turns them on and "interIds" names the ad unit; load
 * readies one, with the loading view shown meanwhile, and show puts it on screen (back closes it)
 * and readies the next.
 */
public class InterstitialAds {
    private final Activity activity;
    private JSONObject config;
    private View loading;
    private AdView ad = null;
    private Dialog dialog = null;

    public InterstitialAds(Activity activity) {
        this.activity = activity;
    }

    public void load(JSONObject config, final View loading) {
        if (!config.optBoolean("inters"))
            return;
        this.config = config;
        this.loading = loading;
        loading.setVisibility(View.VISIBLE);
        ad = new AdView(activity);
        ad.setAdSize(AdSize.LARGE_RECTANGLE);
        ad.setAdUnitId(config.optString("interIds"));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loading.setVisibility(View.GONE);
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing until an ad has loaded.
     */
    public void show() {
        if (ad == null || ad.getChildCount() == 0)
            return;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(ad);
        dialog.show();
        load(config, loading);
    }

    public void destroy() {
        if (dialog != null)
            dialog.dismiss();
    }
}
