/*
 * Runs the Google User Messaging Platform consent flow for one activity and starts the Mobile Ads
 * SDK once ads may be requested. Nothing happens until setConsentStatus receives a non-null
 * callback. That call runs init, which requests a consent info update. On success the update leads
 * to loadForm, and on error it leads to complete. loadForm ends in complete too, and complete
 * reports the outcome to the callback at most once. The SDK can also be initialized early in init
 * from consent stored in an earlier session, and an atomic flag keeps initialization to a single
 * call.
 */
package com.mivorio.dev540689.app521846.AdManager.ConsentManager;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConsentManager {

    /**
     * Set by the first non-null setConsentStatus so that later calls never run init again.
     */
    private boolean started;
    /**
     * Set only after complete passes its activity check, so a call made while the activity is
     * finishing leaves it false.
     */
    private boolean completed;

    private ConsentStatus consentStatus;



    private ConsentInformation consentInformation;
    /**
     * When non-null, params adds debug settings built by consentDebug.
     */
    private String deviceID;
    private void init(){
        ConsentRequestParameters params = params();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // On success the form step runs next; on failure the update error's message is reported as
        // the result.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                this::loadForm,
                formError -> complete(formError.getMessage()));

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }


    public ConsentManager(Activity activity){
        this.activity = activity;
    }

    public ConsentManager(Activity activity, String deviceID){
        this.activity = activity;
        this.deviceID = deviceID;
    }

    /**
     * If the activity is finishing or destroyed, this returns without calling complete, so the
     * callback is not invoked from this path.
     */
    public void loadForm() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Loads the consent form and shows it only when consent is required.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                formError -> {
                    // A null error covers both a form that was shown and dismissed and a form that
                    // was not required; both are reported as success.
                    if (formError != null){
                        complete(formError.getMessage());
                    }
                    else {
                        complete(null);
                    }
                }
        );
    }

    private void complete(String error) {
        if (completed){
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        completed = true;

        // Checked again here because the check in init ran before the consent update and may have
        // been false.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
        // With no callback set, the SDK may still start but no result is delivered; success always
        // passes the literal "COMPLETE".
        if (consentStatus != null) {
            if (error == null) {
                consentStatus.ConsentSuccessfully("COMPLETE");
            } else {
                consentStatus.ConsentError(error);
            }
        }
    }

    private ConsentRequestParameters params(){
        ConsentRequestParameters params;
      if (deviceID != null){
          params = new ConsentRequestParameters
                  .Builder()
                  .setTagForUnderAgeOfConsent(false)
                  .setConsentDebugSettings(consentDebug())
                  .build();
      }
      else {
          params = new ConsentRequestParameters
                  .Builder()
                  .setTagForUnderAgeOfConsent(false)
                  .build();
      }
      return params;
    }

    /**
     * Forces EEA geography and registers deviceID as a test device, so the form behaves as it
     * would for a user in that region.
     */
    private ConsentDebugSettings consentDebug(){
        return new ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(deviceID)
                .build();
    }
    private final Activity activity;
    /**
     * getAndSet returns the previous value, so only the first of the calls from init and complete
     * reaches MobileAds.initialize.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(activity.getApplicationContext());
    }

    /**
     * A null callback does not start the flow. A later non-null value replaces the callback read
     * by complete without restarting init.
     */
    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
        if (this.consentStatus != null){
            if (!started) {
                started = true;
                init();
            }
        }
    }
}
