/*
 * Serves as the base for interstitial ad wrappers: each public entry point logs, then forwards to
 * the subclass hook `_ready`, `_show` or `_onDestroy` on the UI thread of Unity's current
 * activity. `readyState` and `showing` are exposed read-only; nothing here sets `readyState`, and
 * `show` sets `showing` but nothing clears it. When there is no current activity, the hooks are
 * skipped without notice.
 */
package net.jp.sorairo.ad;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public abstract class AdPluginInterstitial {
    protected String adId;
    protected boolean logEnabled;
    protected boolean readyState;
    protected boolean showing;

    public AdPluginInterstitial(String adId, boolean enabled) {
        this.adId = adId;
        logEnabled = enabled;

        log(getClass().getSimpleName() + "(" + adId + "," + logEnabled + ")");
    }

    protected void log(String str) {
        if (logEnabled) {
            Log.d(getClass().getSimpleName(), str);
        }
    }

    public final boolean isReady() {
        return readyState;
    }

    public final boolean isShowing() {
        return showing;
    }

    public final void onDestroy() {
        log("onDestroy()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _onDestroy();
            }
        });
    }

    public final void ready() {
        log("ready()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _ready();
            }
        });
    }

    /**
     * With no current activity the action is dropped, not queued, so callers get no hook call and
     * no error.
     */
    public void runOnUiThread(Runnable action) {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(action);
    }

    public final void show() {
        log("show()");
        // `showing` is set before posting, so `isShowing` is already true before `_show` runs on
        // the UI thread.
        showing = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _show();
            }
        });
    }

    public abstract void _onDestroy();
    public abstract void _ready();
    public abstract void _show();
}
