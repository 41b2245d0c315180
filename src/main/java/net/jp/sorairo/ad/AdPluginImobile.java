/*
 * Shows an i-mobile inline banner inside the layout held by the base `AdPlugin`, mapping the base
 * banner lifecycle hooks onto the i-mobile SDK. `setParameter` stores the publisher, media and
 * spot IDs, then registers and starts the spot on the UI thread. `_createBanner` clears any
 * previous view and listener and adds a fresh inline view, and `_reloadBanner` asks the SDK to
 * show an ad in that view. SDK callbacks turn a shown ad, a failure and a click into the base
 * class's loaded and clicked notifications. Listener registration, listener removal and `showAd`
 * are all keyed by `spotId`, so `setParameter` has to run before them.
 */
package net.jp.sorairo.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileInlineView;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

public class AdPluginImobile extends AdPlugin {
    /**
     * The three IDs come from `setParameter`, and the UI-thread runnable reads them back through
     * these fields.
     */
    private String publisherId;
    private String mediaId;
    private String spotId;
    /**
     * Holds the current banner view; it is null before `addInlineView` succeeds and again after
     * `_destroyBanner`.
     */
    private ImobileInlineView inlineView;

    public AdPluginImobile(String adId, boolean debugEnabled) {
        super(adId, debugEnabled);
    }

    private void addInlineView() {
        final Activity activity = UnityPlayer.currentActivity;
        // With no current activity nothing is built and `inlineView` stays null, yet
        // `_createBanner` still calls `onBannerCreated` afterwards.
        if (activity == null) {
            return;
        }

        inlineView = new ImobileInlineView(activity);

        // The listener is registered per spot: a completed show reports a successful load, and any
        // failure reports an unsuccessful one.
        ImobileSdkAd.setImobileSdkAdListener(spotId, new ImobileSdkAdListener() {
            @Override
            public void onAdCliclkCompleted() {
                log("onAdCliclkCompleted");
                onBannerClicked();
            }

            @Override
            public void onAdCloseCompleted() {
                log("onAdCloseCompleted");
            }

            @Override
            public void onAdReadyCompleted() {
                log("onAdReadyCompleted");
            }

            @Override
            public void onAdShowCompleted() {
                log("onAdShowCompleted");
                onBannerLoaded(true);
            }

            @Override
            public void onFailed(FailNotificationReason failNotificationReason) {
                log("onFailed reason=" + failNotificationReason);
                onBannerLoaded(false);
            }
        });

        // Wrap-content sizing lets the view take the ad's own size inside the base layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(inlineView, params);
    }

    /**
     * `getSize` only exists from API 13, and the version check below keeps older devices on
     * `getWidth`/`getHeight`, so the lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    private boolean isNarrowDisplay() {
        Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            p.x = display.getWidth();
            p.y = display.getHeight();
        } else {
            display.getSize(p);
        }

        float width = p.x;
        float height = p.y;
        // Swapping the sides puts the longer side in width, so orientation does not matter:
        // 1536x2048 becomes 2048/1536 ≈ 1.33 (narrow), while 1200x1920 gives 1.6 (not narrow).
        if (width <= height) {
            width = p.y;
            height = p.x;
        }
        return width / height < 1.4;
    }

    @Override
    public void _createBanner() {
        // Tearing down first means a repeated create leaves no stacked view or second listener.
        _destroyBanner();
        addInlineView();
        onBannerCreated();
    }

    @Override
    public void _destroyBanner() {
        // The listener is cleared even when no view exists.
        ImobileSdkAd.setImobileSdkAdListener(spotId, null);
        if (inlineView != null) {
            if (layout != null) {
                layout.removeView(inlineView);
            }
            inlineView = null;
        }
    }

    @Override
    public void _onDestroy() {
        _destroyBanner();
        // After the banner is removed, the SDK's activity-wide teardown runs.
        ImobileSdkAd.activityDestory();
    }

    @Override
    public void _onPause(boolean pause) {
    }

    @Override
    public void _reloadBanner() {
        // The SDK receives the current inline view and whether the display is not narrow, as
        // computed by `isNarrowDisplay`.
        ImobileSdkAd.showAd(UnityPlayer.currentActivity, spotId, inlineView, !isNarrowDisplay());
    }

    @Override
    public void _setVisibleBanner(boolean show) {
        if (inlineView != null) {
            // `GONE` rather than `INVISIBLE`, so a hidden banner takes no layout space.
            inlineView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setParameter(String publisherId, String mediaId, String spotId) {
        log("setParameter(publisherId=" + publisherId + ",mediaId=" + mediaId + ",spotId=" + spotId + ")");

        this.publisherId = publisherId;
        this.mediaId = mediaId;
        this.spotId = spotId;

        // Registration needs the activity and runs on the UI thread, so `testMode` from the base
        // class is read when the runnable executes, not when `setParameter` is called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImobileSdkAd.setTestMode(testMode);
                ImobileSdkAd.registerSpotInline(UnityPlayer.currentActivity, AdPluginImobile.this.publisherId, AdPluginImobile.this.mediaId, AdPluginImobile.this.spotId);
                ImobileSdkAd.start(AdPluginImobile.this.spotId);
            }
        });
    }
}
