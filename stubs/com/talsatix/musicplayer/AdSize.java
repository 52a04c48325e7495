package com.talsatix.musicplayer;

/** Stand-in for the Google Mobile Ads SDK's AdSize, under the obfuscated names the app uses. */
public class AdSize {
    /** banner */
    public static final AdSize d = new AdSize(50);
    /** large banner */
    public static final AdSize j = new AdSize(100);
    /** medium rectangle */
    public static final AdSize f = new AdSize(250);
    /** large rectangle */
    public static final AdSize h = new AdSize(280);

    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
