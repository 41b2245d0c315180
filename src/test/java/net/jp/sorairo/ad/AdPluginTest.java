package net.jp.sorairo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

import net.jp.sorairo.daifugovs.plugins.DaifugoVsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        ImobileSdkAd.activityDestory();
        activity = Robolectric.buildActivity(DaifugoVsActivity.class).setup().get();
    }

    @Test
    public void bannerIsShownHiddenClickedAndRemoved() {
        AdPluginImobile banner = new AdPluginImobile("banner", true);
        banner.setParameter("publisher", "media", "spot");
        banner.createBanner();
        banner.reloadBanner();
        assertTrue(ShadowLog.getLogsForTag("ImobileSdkAd").get(0).msg.endsWith("testMode=true"));
        assertTrue(banner.isLoaded());
        assertSame(activity.findViewById(android.R.id.content), banner.layout.getParent());
        View inlineView = banner.layout.getChildAt(0);

        banner.setVisibleBanner(false);
        assertEquals(View.GONE, inlineView.getVisibility());
        banner.setVisibleBanner(true);
        assertEquals(View.VISIBLE, inlineView.getVisibility());
        assertFalse(banner.isClicked());
        inlineView.performClick();
        assertTrue(banner.isClicked());

        banner.destroyBanner();
        // destroyBanner empties the container but leaves layout itself in place for the next
        // createBanner.
        assertEquals(0, banner.layout.getChildCount());
        banner.onDestroy();
        banner.createBanner();
        banner.reloadBanner();
        // After onDestroy the spot is neither registered nor started, so a fresh create and reload
        // no longer load.
        assertFalse(banner.isLoaded());
    }

    @Test
    public void bannerReloadBeforeSetParameterIsNotLoaded() {
        AdPluginImobile banner = new AdPluginImobile("banner", false);
        banner.createBanner();
        banner.reloadBanner();
        assertFalse(banner.isLoaded());
    }

    @Test
    public void interstitialIsReadyThenShowsUntilClosed() throws Exception {
        AdPluginImobileInterstitial interstitial = new AdPluginImobileInterstitial("interstitial", false);
        interstitial.setParameter("publisher", "media", "spot");
        interstitial.ready();
        assertTrue(interstitial.isReady());

        // Unity calls from its own thread, so the show waits for the UI thread.
        Thread unity = new Thread(interstitial::show);
        unity.start();
        unity.join();
        assertTrue(interstitial.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(interstitial.isShowing());
        assertTrue(interstitial.isReady());
    }

    @Test
    public void interstitialShowBeforeReadyFails() {
        AdPluginImobileInterstitial interstitial = new AdPluginImobileInterstitial("interstitial", false);
        interstitial.setParameter("publisher", "media", "spot");
        interstitial.show();
        assertFalse(interstitial.isShowing());
    }

    @Test
    public void isInstalledAppTellsInstalledPackagesOnly() {
        assertTrue(AdPluginSorairo.isInstalledApp(activity.getPackageName()));
        assertFalse(AdPluginSorairo.isInstalledApp("com.example.absent"));
        assertFalse(AdPluginSorairo.isInstalledApp(null));
        assertFalse(AdPluginSorairo.isInstalledApp(""));
    }
}
