/*
 * Loads and shows AdMob ads for the activity it is given. admob() sets up the SDK, loads the
 * banner found in the activity's layout, and creates an interstitial that starts loading a new ad
 * after each one closes. Each ad request reads Settings.userConsentStatus at the moment it is
 * built, so consent that GDPR sets later only affects later requests. The activity must forward
 * its onPause, onResume and onDestroy calls here, and the show and hide methods post their view
 * changes to the UI thread.
 */
package com.valnevo.rainyday;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdHelper {

	Activity activity;
	
	public AdHelper(Activity activity){
		this.activity = activity;
	}
    
	public static int interstitialIndex = 0;

	private AdView adView = null;
    private InterstitialAd admobInterstitial = null;
    boolean admobRewardedAdAvailable = false;

        
    /**
     * Must run before showInterstitial, because loadAdmobInterstitial uses the interstitial object
     * created in admob() without a null check.
     */
    public void initAdMob() {
        admob();    	
	}


    public void admob() {

        MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));

        adView = activity.findViewById(R.id.adView);
        AdRequest adRequest;
        // With non-personalized consent the request carries the network extra "npa" = "1"; every
        // other status, UNKNOWN included, sends a plain request.
        if (Settings.userConsentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adView.loadAd(adRequest);

        admobInterstitial = new InterstitialAd(activity);
        admobInterstitial.setAdUnitId(activity.getString(R.string.admob_interstitial_id));
        // Closing an interstitial starts the next load, so an ad can be ready for the next
        // showInterstitial call; opening one hides the banner.
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobInterstitial();
            }
        	
            @Override
            public void onAdOpened() {
            	hideAdmobBanner();
            }
        });

        loadAdmobInterstitial();

    }

    private void loadAdmobInterstitial() {
        // Returns early while a load is running or an ad is already waiting, so calls from both
        // onAdClosed and showInterstitial never stack up requests.
        if (admobInterstitial.isLoading() || admobInterstitial.isLoaded()) {
            return;
        }
        AdRequest adRequest;
        if (Settings.userConsentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        
        admobInterstitial.loadAd(adRequest);
    }

    private boolean isAdmobInterstitialAvailable() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            return true;
        }
        return false;
    }

    private void showAdmobInterstitial() {
        if (admobInterstitial != null) {
            admobInterstitial.show();
            showToast("admob Interst",0);
        }
    }

    /**
     * The null checks let these lifecycle hooks be called before admob() has found the banner.
     */
    public void onPauseBefore() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void onResumeAfter() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void onDestroyBefore() {
        if (adView != null) {
            adView.destroy();
        }
    }

    public void showAdmobBanner() {
        if (adView != null) {
        	try{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	
                	adView.setEnabled(true);
                	
                	adView.setBackgroundColor(Color.BLACK);
                	adView.setVisibility(View.VISIBLE);
                }
            });
        	}catch(Exception e){}
        }
    }

    public void hideAdmobBanner() {
        if (adView != null) {
        	try{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	adView.setEnabled(false);
                	adView.setVisibility(View.GONE);
                }
            });
        	}catch(Exception e){}
            showToast("hideAdmobBanner",1);
        }
    }

    /**
     * On the UI thread, the ad is shown only if one is loaded, and then a load is requested; that
     * request returns early unless no ad is loaded or loading.
     */
    public void showInterstitial() {
    	try {
			activity.runOnUiThread(new Runnable() {
				@Override
			    public void run() {
			    	if(isAdmobInterstitialAvailable()){
			    		admobInterstitial.show();
			    	}
			    	loadAdmobInterstitial();
			    }
			});
		} catch (Exception e) {}

    }
    
	/**
	 * Toasts appear only when LiveWallpaper.DEBUG is true, and they are posted to the UI thread so
	 * any thread can call this.
	 */
	private void showToast(CharSequence toastMessage, int toastDuration){
		if(LiveWallpaper.DEBUG){
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
				    public void run() {
						Toast.makeText(activity, toastMessage, toastDuration).show();
				    }
				});
			} catch (Exception e) {}
		}
	}
	
}
