// Stand-in for SafeDK's touch monitoring: it only logs the touch.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.d("SafeDK", "activityOnTouch(" + sdkPackage + "," + event.getActionMasked() + ")");
    }
}
