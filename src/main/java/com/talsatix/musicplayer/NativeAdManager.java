/*
 * Places ads in a caller's container from one of two networks chosen by configuration: Facebook
 * Audience Network native and native banner ads, or an AdMob banner view. parseConfig has to run
 * before loadAd, since it sets the network name and id string that loadAd checks; without both,
 * loadAd does nothing. Each created ad object goes into a per-type list so destroy can release
 * them all, and the listener field, when non-null, hears of load success or failure. Sizes arrive
 * as an AdSize or an int index whose meaning depends on the network.
 */
package com.talsatix.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NativeAdManager {

    /**
     * Reads the network name from "natives" and the id string from "nativeIds"; a missing key sets
     * that field to null instead of failing, and the manager is returned so calls can be chained.
     */
    public NativeAdManager parseConfig(JSONObject json) {
        try {
            this.natives = json.getString("natives");
        } catch (Exception ex) {
            ex.printStackTrace();
            this.natives = null;
        }

        try {
            this.nativeIds = json.getString("nativeIds");
        } catch (Exception ex) {
            ex.printStackTrace();
            this.nativeIds = null;
        }

        return this;
    }

    /**
     * Used only through ordinal positions as size indexes: SMALL 0, MEDIUM 1, LARGE 2, HUGE 3.
     */
    public enum AdSize {
        SMALL,
        MEDIUM,
        LARGE,
        HUGE,
    }

    public interface AdListener {
        void onAdFailed();

        void onAdLoaded();
    }

    private final Activity activity;
    private String natives;
    private String nativeIds;

    /**
     * Facebook native view heights, reached through getSize for indexes 2 and 3.
     */
    private final NativeAdView.Type[] adSizes = {
            NativeAdView.Type.HEIGHT_300,
            NativeAdView.Type.HEIGHT_400,
    };
    /**
     * Facebook native banner heights for indexes 0 and 1.
     */
    private final NativeBannerAdView.Type[] bannerSizes = {
            NativeBannerAdView.Type.HEIGHT_100,
            NativeBannerAdView.Type.HEIGHT_120,
    };
    /**
     * AdMob sizes indexed directly by the size argument, 0 to 3 lining up with the AdSize
     * ordinals.
     */
    private final com.google.android.gms.ads.AdSize[] admobSizes = {
            com.google.android.gms.ads.AdSize.BANNER,
            com.google.android.gms.ads.AdSize.LARGE_BANNER,
            com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE,
            com.google.android.gms.ads.AdSize.LARGE_RECTANGLE
    };

    private AdListener listener = null;

    /**
     * Every ad object loadAd creates is appended to one of these lists and stays there until
     * destroy, whether or not it loaded.
     */
    private List<NativeAd> nativeAds = new ArrayList<>();
    private List<NativeBannerAd> bannerAds = new ArrayList<>();
    private List<com.google.android.gms.ads.AdView> admobAds = new ArrayList<>();

    public NativeAdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the enum's ordinal; a null size makes ordinal() throw, which is caught, so it maps
     * to 0 and loads the smallest banner.
     */
    private int toIndex(AdSize adSize) {
        int ret = 0;

        try {
            ret = adSize.ordinal();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Maps a size index to a Facebook view type: 0 and 1 give banner heights 100 and 120, 2 and 3
     * give native heights 300 and 400. Other values throw ArrayIndexOutOfBoundsException, for
     * example 4 reads adSizes[2].
     */
    private Object getSize(int adSize) {
        return adSize < 2 ? bannerSizes[adSize] : adSizes[adSize - 2];
    }

    /**
     * Starts an asynchronous load and returns at once. For Facebook the container is filled later
     * in the load callback; for AdMob the view is added immediately and its request sent
     * afterwards. Calls without a container, or before parseConfig has set both fields, do
     * nothing.
     */
    public void loadAd(final ViewGroup container, final int size) {

        if (container == null)
            return;

        if (nativeIds == null || nativeIds.isEmpty() || natives == null)
            return;

        // A network name other than these two matches no case, so no ad is created.
        switch (natives) {
            case "facebook":
                // nativeIds holds the banner and the native placement id, separated by a space
                if (size < 2) {
                    String placementId = "0";

                    try {
                        // With a single id and no space, element 0 is the whole string, so the
                        // banner path still gets a usable id.
                        placementId = this.nativeIds.split(" ")[0];
                    } catch (Exception ex) {
                    }

                    NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, placementId);
                    nativeBannerAd.loadAd(
                            nativeBannerAd.buildLoadAdConfig()
                                    .withAdListener(new NativeAdListener() {
                                        @Override
                                        public void onMediaDownloaded(Ad ad) {
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError error) {
                                            if (listener != null) {
                                                listener.onAdFailed();
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            try {
                                                // Clearing first means the container holds only the
                                                // latest ad even if loadAd ran several times; a
                                                // render error is only logged, and the listener is
                                                // still told the ad loaded.
                                                container.removeAllViews();
                                                container.addView(NativeBannerAdView.render(activity, (NativeBannerAd) ad, (NativeBannerAdView.Type) getSize(size)));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            if (listener != null) {
                                                listener.onAdLoaded();
                                            }
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    })
                                    .build()
                    );

                    // Kept so destroy can release it, even if the load later fails.
                    bannerAds.add(nativeBannerAd);
                } else {
                    String placementId = "0";

                    try {
                        // With ids such as "A B" this gives B; with no space, index 1 is out of
                        // range, the exception is swallowed and the placement id stays "0".
                        placementId = this.nativeIds.split(" ")[1];
                    } catch (Exception ex) {
                    }

                    NativeAd nativeAd = new NativeAd(activity, placementId);
                    nativeAd.loadAd(
                            nativeAd.buildLoadAdConfig()
                                    .withAdListener(new NativeAdListener() {
                                        @Override
                                        public void onMediaDownloaded(Ad ad) {
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError error) {
                                            if (listener != null) {
                                                listener.onAdFailed();
                                            }
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            try {
                                                container.removeAllViews();
                                                // The cast matches because this branch runs only for
                                                // sizes of 2 or more; a size above 3 makes getSize
                                                // throw inside this try, so the container stays
                                                // empty while onAdLoaded is still reported.
                                                container.addView(NativeAdView.render(activity, (NativeAd) ad, (NativeAdView.Type) getSize(size)));
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            if (listener != null) {
                                                listener.onAdLoaded();
                                            }
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    })
                                    .build()
                    );

                    nativeAds.add(nativeAd);
                }

                break;

            // AdMob uses the whole nativeIds string as one ad unit id and indexes admobSizes
            // directly with size, so a size outside 0 to 3 throws out of loadAd before any view is
            // added.
            case "admob":
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
                adView.setAdSize(admobSizes[size]);
                adView.setAdUnitId(nativeIds);
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {
                        if (listener != null)
                            listener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (listener != null)
                            listener.onAdFailed();
                    }
                });

                try {
                    // The view goes into the layout before its request is sent, so the banner
                    // appears in place when the ad arrives; success and failure reach the listener
                    // through the AdMob callbacks above.
                    container.removeAllViews();
                    container.addView(adView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                com.google.android.gms.ads.AdRequest request;

                // When either AdLoader check returns true a plain request is built; otherwise the
                // AdMob adapter receives npa set to 1 through its network extras bundle.
                if (AdLoader.hasPersonalizedConsent() || AdLoader.isConsentNotRequired()) {
                    com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
                    builder.addTestDevice("YOUR_TEST_DEVICE_ID");
                    request = builder.build();
                } else {
                    // request non-personalized ads
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
                    builder.addTestDevice("YOUR_TEST_DEVICE_ID");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    request = builder.build();
                }

                adView.loadAd(request);

                // Tracked for destroy like the Facebook ads.
                admobAds.add(adView);
                break;
        }
    }

    /**
     * Converts the enum to its ordinal index, with a null size treated as 0, and delegates to the
     * int version.
     */
    public void loadAd(ViewGroup container, AdSize adSize) {
        loadAd(container, toIndex(adSize));
    }

    /**
     * Destroys every tracked ad in all three lists, swallowing per-ad errors so one failure
     * doesn't stop the rest, then empties each list so the manager can load again. It does not
     * remove added views from their containers.
     */
    public void destroy() {
        for (NativeAd ad : nativeAds) {
            try {
                ad.destroy();
            } catch (Exception ex) {
            }
        }

        nativeAds.clear();

        for (NativeBannerAd ad : bannerAds) {
            try {
                ad.destroy();
            } catch (Exception ex) {
            }
        }

        bannerAds.clear();

        for (com.google.android.gms.ads.AdView ad : admobAds) {
            try {
                ad.destroy();
            } catch (Exception ex) {
            }
        }

        admobAds.clear();
    }
}
