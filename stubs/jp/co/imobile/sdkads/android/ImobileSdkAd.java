// Stand-in for i-mobile's ad SDK: no ads are fetched. It keeps each spot's listener and whether the
// spot is registered and started, and answers the listener as the SDK would.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {
    private static final String TAG = "ImobileSdkAd";
    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();
    private static final Set<String> registered = new HashSet<String>();
    private static final Set<String> started = new HashSet<String>();
    private static boolean testMode;

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        listeners.put(spotId, listener);
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
        Log.d(TAG, "registerSpotInline(" + publisherId + "," + mediaId + "," + spotId + ") testMode=" + testMode);
        registered.add(spotId);
    }

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
        Log.d(TAG, "registerSpotFullScreen(" + publisherId + "," + mediaId + "," + spotId + ") testMode=" + testMode);
        registered.add(spotId);
    }

    public static void start(String spotId) {
        ImobileSdkAdListener listener = listeners.get(spotId);
        if (!registered.contains(spotId)) {
            fail(listener, FailNotificationReason.NOT_REGISTERED);
            return;
        }
        started.add(spotId);
        if (listener != null) {
            listener.onAdReadyCompleted();
        }
    }

    public static void showAd(Activity activity, final String spotId, ImobileInlineView view, boolean sizeAdjust) {
        final ImobileSdkAdListener listener = listeners.get(spotId);
        if (!started.contains(spotId)) {
            fail(listener, FailNotificationReason.NOT_STARTED);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdCliclkCompleted();
                }
            }
        });
        if (listener != null) {
            listener.onAdShowCompleted();
        }
    }

    // The full-screen ad closes as soon as it is shown.
    public static void showAd(Activity activity, String spotId) {
        ImobileSdkAdListener listener = listeners.get(spotId);
        if (!started.contains(spotId)) {
            fail(listener, FailNotificationReason.NOT_STARTED);
            return;
        }
        if (listener != null) {
            listener.onAdShowCompleted();
            listener.onAdCloseCompleted();
        }
    }

    public static void activityDestory() {
        listeners.clear();
        registered.clear();
        started.clear();
    }

    private static void fail(ImobileSdkAdListener listener, FailNotificationReason reason) {
        if (listener != null) {
            listener.onFailed(reason);
        }
    }
}
