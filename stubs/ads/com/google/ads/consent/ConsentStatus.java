// Stand-in for Google's consent SDK (not to be had here): the user's consent to ads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
