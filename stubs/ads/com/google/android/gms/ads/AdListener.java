// Stand-in for Google Mobile Ads (not to be had here): the ad events an app may listen to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
