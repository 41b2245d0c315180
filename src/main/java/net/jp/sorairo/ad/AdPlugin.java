/*
 * Turns banner calls, which Unity makes from its own thread, into UI-thread work: each public
 * entry point logs itself when logging is on and posts a Runnable that calls the matching
 * underscore method, so subclass code touches views and the SDK only on the UI thread. The posting
 * goes through runOnUiThread, which reads UnityPlayer.currentActivity at call time. createBanner
 * is the one entry point that does work of its own: it builds the shared layout container before
 * _createBanner runs. Subclasses feed banner state back through the protected onBanner hooks,
 * which set the loaded and clicked flags that isLoaded and isClicked report.
 */
package net.jp.sorairo.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

/**
 * Base for banner plugins. Public entry points log the call, then post the matching abstract
 * method onto the UI thread. Subclasses implement those methods and add their views to layout.
 */
public abstract class AdPlugin {
    protected String adId;
    protected boolean logEnabled;
    /**
     * Tied to debugEnabled just like logEnabled, so one debug flag switches on both logging and
     * test mode.
     */
    protected boolean testMode;
    protected RelativeLayout layout;
    protected boolean loaded;
    protected boolean clicked;

    public AdPlugin(String adId, boolean debugEnabled) {
        this.adId = adId;
        logEnabled = debugEnabled;
        testMode = debugEnabled;

        // getClass() gives the runtime subclass, so this line and every later log carry that
        // subclass's simple name, such as AdPluginImobile.
        log(getClass().getSimpleName() + "(" + adId + "," + logEnabled + ")");
    }

    protected void log(String str) {
        if (logEnabled) {
            Log.d(getClass().getSimpleName(), str);
        }
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean isClicked() {
        return clicked;
    }

    /**
     * Resets both flags so a new banner never inherits the previous one's loaded or clicked state.
     */
    protected void onBannerCreated() {
        loaded = false;
        clicked = false;
    }

    protected void onBannerLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected void onBannerClicked() {
        clicked = true;
    }

    /**
     * With no current Activity, the action is dropped and never runs.
     */
    public void runOnUiThread(Runnable action) {
        // Read once into a local so the null check and the post use the same activity even if the
        // static field is reassigned in between.
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(action);
    }

    /**
     * Adds layout to the current activity the first time, then creates the banner in it.
     */
    public final void createBanner() {
        log("createBanner()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built only while layout is null, so repeated createBanner calls reuse one
                // container, kept in the activity that was current the first time.
                if (layout == null) {
                    layout = new RelativeLayout(UnityPlayer.currentActivity);
                    UnityPlayer.currentActivity.addContentView(layout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                _createBanner();
            }
        });
    }

    public final void destroyBanner() {
        log("destroyBanner()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _destroyBanner();
            }
        });
    }

    public final void reloadBanner() {
        log("reloadBanner()");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _reloadBanner();
            }
        });
    }

    public final void setVisibleBanner(final boolean show) {
        log("setVisibleBanner(" + show + ")");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _setVisibleBanner(show);
            }
        });
    }

    public final void onPause(final boolean pause) {
        log("onPause(" + pause + ")");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _onPause(pause);
            }
        });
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

    public abstract void _createBanner();
    public abstract void _destroyBanner();
    public abstract void _onDestroy();
    public abstract void _onPause(boolean pause);
    public abstract void _reloadBanner();
    public abstract void _setVisibleBanner(boolean show);
}
