/*
 * Binds one i-mobile full-screen spot to the ready and showing flags inherited from
 * AdPluginInterstitial. setParameter stores the ids and posts the spot's registration and listener
 * to the UI thread. _ready starts the spot and _show shows it in the current activity. SDK
 * callbacks then move the flags: ready completion sets readyState, close clears showing, and any
 * failure clears both. _onDestroy detaches the listener before calling the SDK's activityDestory.
 */
package net.jp.sorairo.ad;

import com.unity3d.player.UnityPlayer;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

/**
 * Interstitial plugin for imobile full-screen spots. Call setParameter before ready or show.
 * setParameter registers the spot and keys its listener by spotId.
 */
public class AdPluginImobileInterstitial extends AdPluginInterstitial {
    private String publisherId;
    private String mediaId;
    private String spotId;

    public AdPluginImobileInterstitial(String adId, boolean debugEnabled) {
        super(adId, debugEnabled);
    }

    @Override
    public void _onDestroy() {
        // Replaces the listener that setParameter installed for this spot with null.
        ImobileSdkAd.setImobileSdkAdListener(spotId, null);
        ImobileSdkAd.activityDestory();
    }

    @Override
    public void _ready() {
        ImobileSdkAd.start(spotId);
    }

    @Override
    public void _show() {
        ImobileSdkAd.showAd(UnityPlayer.currentActivity, spotId);
    }

    public void setParameter(String publisherId, String mediaId, String spotId) {
        log("setParameter(publisherId=" + publisherId + ",mediaId=" + mediaId + ",spotId=" + spotId + ")");

        this.publisherId = publisherId;
        this.mediaId = mediaId;
        this.spotId = spotId;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the fields when the post runs rather than the method's parameters, so if
                // setParameter is called again before this runs, the newer ids are the ones
                // registered.
                ImobileSdkAd.registerSpotFullScreen(UnityPlayer.currentActivity, AdPluginImobileInterstitial.this.publisherId, AdPluginImobileInterstitial.this.mediaId, AdPluginImobileInterstitial.this.spotId);
                ImobileSdkAd.setImobileSdkAdListener(AdPluginImobileInterstitial.this.spotId, new ImobileSdkAdListener() {
                    @Override
                    public void onAdCliclkCompleted() {
                        log("onAdCliclkCompleted");
                    }

                    @Override
                    public void onAdCloseCompleted() {
                        log("onAdCloseCompleted");
                        showing = false;
                    }

                    @Override
                    public void onAdReadyCompleted() {
                        log("onAdReadyCompleted");
                        readyState = true;
                    }

                    @Override
                    public void onAdShowCompleted() {
                        log("onAdShowCompleted");
                    }

                    @Override
                    public void onFailed(FailNotificationReason failNotificationReason) {
                        log("onFailed reason=" + failNotificationReason);
                        readyState = false;
                        showing = false;
                    }
                });
            }
        });
    }
}
