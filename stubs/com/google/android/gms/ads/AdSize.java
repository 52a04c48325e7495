package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's AdSize. */
public class AdSize {
    /**
     * The real AdSize also carries a width.
     */
    public static final AdSize BANNER = new AdSize(50);
    public static final AdSize LARGE_BANNER = new AdSize(100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);
    public static final AdSize LARGE_RECTANGLE = new AdSize(280);

    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
