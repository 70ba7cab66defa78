// Stand-in for Google Mobile Ads' AdMob adapter (not to be had here): only a key for extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
