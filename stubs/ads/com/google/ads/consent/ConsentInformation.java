// Stand-in for Google's consent SDK (not to be had here). The location is learned by a consent info
// update and kept in the app's preferences; before the first update it reads false. There is no
// location service, so an update finds the location unknown, and no consent server, so the status
// is answered as UNKNOWN on the main thread.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private final SharedPreferences store;

    private ConsentInformation(Context context) {
        store = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return store.getBoolean("location_in_eea_or_unknown", false);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                store.edit().putBoolean("location_in_eea_or_unknown", true).commit();
                listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
            }
        });
    }
}
