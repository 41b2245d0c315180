/*
 * Static helpers, each acting on Unity's current activity: a cancellable delayed finish of that
 * activity, SIM operator and app version lookups, an installed-package check, and starting other
 * apps or a Twitter share. The delayed exit is the only shared state: exitDelay stores one
 * DelayedExit in delayExit and cancelExitDelay cancels and clears it. Every activity launch goes
 * through safedkStartActivity.
 */
package net.jp.sorairo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

public class Utility {
    /**
     * While non-null, later exitDelay calls are ignored. Only cancelExitDelay clears it; it stays
     * set after the finish has run.
     */
    static DelayedExit delayExit = null;
    public static final String TAG = "Utility";

    static class DelayedExit {
        Runnable finishTask;
        Handler handler;
        /**
         * Written by cancel() on the caller's thread and read by finishTask on the UI thread.
         * Volatile makes that write visible there.
         */
        volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
            // Both fields are set only once the UI-thread Runnable has run. Before then nothing
            // can be removed, and the cancelled flag alone stops the finish.
            if (handler != null && finishTask != null) {
                this.handler.removeCallbacks(finishTask);
            }
        }

        /**
         * The Handler is created on the UI thread so it posts to that thread's Looper. Until that
         * Runnable runs, handler and finishTask are null and cancel() removes nothing, so the finish
         * task also checks the cancelled flag.
         */
        public void scheduleFinish(final float seconds) {
            final Activity activity = UnityPlayer.currentActivity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    handler = new Handler();
                    finishTask = new Runnable() {
                        public void run() {
                            if (cancelled) {
                                return;
                            }
                            Log.d(TAG, "run exitDelay()");
                            activity.finish();
                        }
                    };
                    // Seconds become milliseconds, e.g. 1.5f gives 1500. The long cast truncates
                    // any fraction of a millisecond.
                    handler.postDelayed(finishTask, (long) (seconds * 1000));
                }
            });
        }
    }

    public static void cancelExitDelay() {
        Log.d(TAG, "cancelExitDelay()");
        if (delayExit != null) {
            delayExit.cancel();
            // Clearing the field lets a later exitDelay schedule a fresh DelayedExit, while the
            // cancelled one keeps its flag set.
            delayExit = null;
        }
    }

    public static void exitDelay(float exitDelay) {
        Log.d(TAG, "exitDelay(" + exitDelay + ")");
        // Only the first call schedules. A second call with another delay, made while one is
        // pending, changes nothing.
        if (delayExit == null) {
            delayExit = new DelayedExit();
            delayExit.scheduleFinish(exitDelay);
        }
    }

    public static String getSimOperatorName() {
        Activity activity = UnityPlayer.currentActivity;
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    public static String getVersionName() {
        Activity activity = UnityPlayer.currentActivity;
        final String packageName = activity.getPackageName();
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so callers get an empty string rather than
        // null.
        return "";
    }

    public static boolean isInstalledApplication(final String packageName) {
        final Activity activity = UnityPlayer.currentActivity;
        final PackageManager packageManager = activity.getPackageManager();
        try {
            // Whether the package exists is decided by whether this throws NameNotFoundException.
            // The returned info is unused.
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void launchApp(String packageName) {
        final Activity activity = UnityPlayer.currentActivity;
        final PackageManager packageManager = activity.getPackageManager();
        final Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. In that case nothing is started.
        if (intent != null) {
            safedkStartActivity(activity, intent);
        }
    }

    public static void launchTwitter(final String text) {
        final Activity activity = UnityPlayer.currentActivity;
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Restricting the intent to this one package means a missing Twitter app makes
        // startActivity throw ActivityNotFoundException, which is caught below.
        intent.setPackage("com.twitter.android");
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            safedkStartActivity(activity, intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Logs the call through SafeDK and skips a null intent.
    public static void safedkStartActivity(Activity activity, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
