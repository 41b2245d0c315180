package net.jp.sorairo.daifugovs.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import net.jp.sorairo.Utility;
import net.jp.sorairo.ad.AdPluginImobile;
import net.jp.sorairo.ad.AdPluginImobileInterstitial;
import net.jp.sorairo.ad.AdPluginSorairo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric plays Android and this class plays the game's Unity scripts. It launches
 * the manifest's launcher activity, makes the game's calls and prints what comes back. It asserts
 * nothing. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // Set before launch so that the activity's own start-up logs are printed too.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher is looked up by name from the manifest rather than named in code; the cast
        // is unchecked, hence the suppression.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("launched " + activity);

        System.out.println("Utility.getVersionName() = " + Utility.getVersionName());
        System.out.println("AdPluginSorairo.isInstalledApp(own) = " + AdPluginSorairo.isInstalledApp(context.getPackageName()));
        System.out.println("AdPluginSorairo.isInstalledApp(absent) = " + AdPluginSorairo.isInstalledApp("com.example.absent"));

        // debugEnabled true turns on plugin logging, so the plugin's calls appear in the output.
        AdPluginImobile banner = new AdPluginImobile("banner", true);
        banner.setParameter("publisher", "media", "banner-spot");
        banner.createBanner();
        banner.reloadBanner();
        System.out.println("banner isLoaded() = " + banner.isLoaded());

        AdPluginImobileInterstitial interstitial = new AdPluginImobileInterstitial("interstitial", true);
        interstitial.setParameter("publisher", "media", "interstitial-spot");
        System.out.println("interstitial after setParameter: isReady() = " + interstitial.isReady() + ", isShowing() = " + interstitial.isShowing());
        // Called on the main thread, so any UI-thread work it posts runs before it returns, and
        // the next line sees the result.
        interstitial.ready();
        System.out.println("interstitial after ready(): isReady() = " + interstitial.isReady() + ", isShowing() = " + interstitial.isShowing());
        interstitial.show();
        System.out.println("interstitial after show(): isReady() = " + interstitial.isReady() + ", isShowing() = " + interstitial.isShowing());

        System.out.println("DaifugoVsActivity.areNotificationsEnabled() = " + DaifugoVsActivity.areNotificationsEnabled());

        File picked = new File(context.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        FileOutputStream os = new FileOutputStream(picked);
        image.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        String path = new File(context.getFilesDir(), "icon.png").getPath();
        // Starts the picker intent that the next line takes and answers as if the user had chosen
        // the PNG.
        DaifugoVsActivity.showFileSelectDialog(path);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Reads back the file the activity wrote, so its size can be printed.
        Bitmap saved = BitmapFactory.decodeFile(path);
        System.out.println("saved " + path + ": " + saved.getWidth() + "x" + saved.getHeight());
    }
}
