// Stand-in for Google Mobile Ads (not to be had here): a banner view that layouts inflate. There
// is no ad server, so a request is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner loads " + request);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
