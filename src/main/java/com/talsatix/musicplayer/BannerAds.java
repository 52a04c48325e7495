package com.talsatix.musicplayer;

import android.app.Activity;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * The banner at the bottom of the home screen. The config's "banners" names the network
 * ("facebook" or "admob") and "bannerIds" its ids, read as NativeAdManager reads natives and
 * nativeIds; it loads a small native ad of that network into the ads container.
 */
public class BannerAds {
    private final ViewGroup container;
    private final NativeAdManager ads;

    public BannerAds(Activity activity, ViewGroup container, ViewGroup crossContainer) {
        this.container = container;
        ads = new NativeAdManager(activity);
    }

    public void configure(JSONObject config) {
        JSONObject banner = new JSONObject();
        try {
            banner.put("natives", config.opt("banners"));
            banner.put("nativeIds", config.opt("bannerIds"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ads.parseConfig(banner);
    }

    public void show() {
        ads.loadAd(container, NativeAdManager.AdSize.SMALL);
    }

    public void destroy() {
        ads.destroy();
        container.removeAllViews();
    }
}
