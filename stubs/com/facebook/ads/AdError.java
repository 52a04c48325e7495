package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK: why an ad failed to load. */
public class AdError {
}
