// Stand-in for Google Mobile Ads (not to be had here): a request and the extras given to it.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    final Bundle extras = new Bundle();

    @Override
    public String toString() {
        return "AdRequest" + extras;
    }

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            request.extras.putAll(networkExtras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
