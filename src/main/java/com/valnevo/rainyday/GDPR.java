/*
 * Runs the ad consent flow. The constructor records whether the request comes from the EEA or an
 * unknown location, then asks the consent SDK for the current status. On success the status and
 * location go into static Settings fields. For EEA or unknown users whose status is UNKNOWN,
 * loadForm builds and loads the consent form, and the listener shows it once loaded. A failed
 * update only gives a debug toast and leaves Settings.userConsentStatus as it was.
 */
package com.valnevo.rainyday;

import android.app.Activity;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class GDPR {

    private Activity activity;
    
    private ConsentForm consentForm = null;

    public GDPR(Activity activity) {
        
    	this.activity = activity;
        
        // An unknown location counts as EEA, so those users can also get the form. Until the first
        // consent info update this reads false; the update below reads it again.
        Settings.userIsLocatedInEuropeUnion = ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown();
        showToast("userIsLocatedInEuropeUnion "+Settings.userIsLocatedInEuropeUnion, 1);
        
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        String[] publisherIds = { "pub-XXXXXXXXXXXXXXXX" };
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
            	
            	showToast("consentStatus "+consentStatus, 0);
            	
                Settings.userConsentStatus = consentStatus;
                Settings.userIsLocatedInEuropeUnion = consentInformation.isRequestLocationInEeaOrUnknown();
                if (Settings.userIsLocatedInEuropeUnion ) {
                      // The form is needed only while no choice is stored; a stored PERSONALIZED
                      // or NON_PERSONALIZED status skips it.
                      if ( Settings.userConsentStatus == ConsentStatus.UNKNOWN) { 
                		//show consent form
						loadForm();
					}
				}
            }
            
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            	showToast("consent status failed to update !!!"+errorDescription, 1);
            }
        });
    }
    
    public void loadForm(){
    	
    	try{
    	  // The form is built and loaded on the UI thread, so loadForm can be called from the SDK
    	  // callback or any other thread; a failure to post is only toasted.
    	  activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        	
		    	URL privacyUrl = null;
				try {
					privacyUrl = new URL("http://app-policy.example/p/privacy.html");
				} catch (MalformedURLException e) {
					e.printStackTrace();
					showToast("ERROR geting privacy page url...", 0);
				}
				
				// Without a parsed privacy URL, no form is built or loaded.
				if(privacyUrl != null){
					consentForm = new ConsentForm.Builder(activity, privacyUrl)
					        .withListener(consentFormListener)
					        .withPersonalizedAdsOption()
					        .withNonPersonalizedAdsOption()
					        .build();
					consentForm.load();
				}

            }
        }); 
      }catch(Exception ex){ 
      	showToast("Error! "+ex.toString(), 1);
      }
    	
    }
    
    /**
     * Set in the instance initializer below, which runs before the constructor body, so the
     * listener already exists when the constructor's update callback can reach loadForm.
     */
    private ConsentFormListener consentFormListener;

    {
    	
    	
    	consentFormListener = new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
            	
            	// The form is shown only while the activity is not finishing, and any exception
            	// from show is dropped.
            	if(!activity.isFinishing()){
	            	try{
	            		consentForm.show();
	            	}catch(Exception e){}
            	}
            }
            

            @Override
            public void onConsentFormOpened() {
            }

            // The form's choice goes into Settings.userConsentStatus, so later ad requests follow it.
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
            	Settings.userConsentStatus = consentStatus;
            }
            
            @Override
            public void onConsentFormError(String errorDescription) {
            	
            	showToast("ERROR onConsentFormError..."+errorDescription, 1);
            }
        };
    	
    }
    
    
    
    
	public void showToast(CharSequence toastMessage, int toastDuration){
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
