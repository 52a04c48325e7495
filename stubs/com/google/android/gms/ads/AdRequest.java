package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads SDK: an ad request. */
public class AdRequest {

    public static class Builder {
        /** addTestDevice */
        public Builder b(String deviceId) {
            return this;
        }

        /** addNetworkExtrasBundle */
        public Builder a(Class<?> adapter, Bundle extras) {
            return this;
        }

        /** build */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
