/*
 * Exercises Utility's static helpers, which take no activity argument, against a DaifugoVsActivity
 * built by Robolectric. Exit delays are timed by advancing the main looper's clock with waitMillis
 * instead of sleeping, so due times can be checked to the millisecond. tearDown cancels any
 * pending exit so that it cannot fire during a later test.
 */
package net.jp.sorairo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;

import net.jp.sorairo.daifugovs.plugins.DaifugoVsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DaifugoVsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Utility.cancelExitDelay();
    }

    private void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void exitDelayFinishesOnlyOnceTheDelayHasPassed() {
        // 1.5 seconds is 1500 ms: at 1499 ms nothing has run yet, and one more millisecond makes
        // the exit due.
        Utility.exitDelay(1.5f);
        waitMillis(1499);
        assertFalse(activity.isFinishing());
        waitMillis(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondExitDelayIsIgnoredAndCancelKeepsActivityOpen() {
        Utility.exitDelay(1f);
        // The second, shorter request must be ignored: its 100 ms would already have passed by the
        // 500 ms check.
        Utility.exitDelay(0.1f);
        waitMillis(500);
        assertFalse(activity.isFinishing());
        Utility.cancelExitDelay();
        waitMillis(1000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelRightAfterExitDelayFromUnitysThreadKeepsActivityOpen() throws Exception {
        // exitDelay runs on another thread, as Unity's calls do, and the cancel follows at once on
        // the main thread, before the looper runs anything.
        Thread unity = new Thread(() -> Utility.exitDelay(0.1f));
        unity.start();
        unity.join();
        Utility.cancelExitDelay();
        waitMillis(1000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void simOperatorNameComesFromTelephonyManager() {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimOperatorName("Sorairo Mobile");
        assertEquals("Sorairo Mobile", Utility.getSimOperatorName());
    }

    @Test
    public void versionNameIsTheManifests() {
        assertEquals("1.0", Utility.getVersionName());
    }

    @Test
    public void isInstalledApplicationTellsInstalledPackages() {
        assertTrue(Utility.isInstalledApplication(activity.getPackageName()));
        assertFalse(Utility.isInstalledApplication("com.example.absent"));
    }

    @Test
    public void launchAppStartsOnlyALauncherIntent() {
        // An absent package has no launch intent, so nothing may be started for it.
        Utility.launchApp("com.example.absent");
        assertNull(shadowOf(activity).getNextStartedActivity());
        Utility.launchApp(activity.getPackageName());
        // The own package's launcher is DaifugoVsActivity, so that is the class the started intent
        // must name.
        assertEquals(DaifugoVsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchTwitterSendsTheText() {
        Utility.launchTwitter("I won!");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The send intent is pinned to the Twitter app's package rather than being offered through
        // a chooser.
        assertEquals("com.twitter.android", intent.getPackage());
        assertEquals("I won!", intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
