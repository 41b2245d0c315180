package net.jp.sorairo.daifugovs.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.jp.sorairo.iab.IABPlugin;
import net.jp.sorairo.iab.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DaifugoVsActivityTest {
    private Intent launch;
    private DaifugoVsActivity activity;
    private String path;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Launching through the manifest's launcher intent also lets the first test prove that
        // DaifugoVsActivity is the launcher.
        launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = Robolectric.buildActivity(DaifugoVsActivity.class, launch).setup().get();
        // The destination passed to showFileSelectDialog; the processed image is written here, and
        // the path is echoed back to Unity.
        path = new File(activity.getFilesDir(), "icon.png").getPath();
    }

    private List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private ShadowActivity.IntentForResult pickImage() {
        DaifugoVsActivity.showFileSelectDialog(path);
        // Takes the pick intent the dialog started, so the test can answer it with receiveResult.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void launchSetsUpUnityBillingInputAndChannel() {
        assertEquals(DaifugoVsActivity.class.getName(), launch.getComponent().getClassName());
        // The plugins reach the activity only through this static field, so it must point here
        // after launch.
        assertSame(activity, UnityPlayer.currentActivity);
        assertNotNull(IABPlugin.getInstance().mHelper);
        // softInputMode also carries state bits, so only the adjust bits are compared.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        NotificationChannel channel = activity.getSystemService(NotificationManager.class).getNotificationChannel("battle_invitation");
        assertEquals("対戦招待", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
    }

    @Test
    public void notificationsEnabledFollowsNotificationManager() {
        ShadowNotificationManager manager = shadowOf(activity.getSystemService(NotificationManager.class));
        manager.setNotificationsEnabled(false);
        assertFalse(DaifugoVsActivity.areNotificationsEnabled());
        manager.setNotificationsEnabled(true);
        assertTrue(DaifugoVsActivity.areNotificationsEnabled());
    }

    @Test
    public void pickedImageIsCroppedTurnedScaledAndSavedAsPng() throws Exception {
        // Left half red, right half blue; EXIF orientation 6 turns the left half to the top.
        int[] pixels = new int[400 * 300];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 400 < 200 ? Color.RED : Color.BLUE;
        }
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream os = new FileOutputStream(picked);
        // Even at quality 100, JPEG shifts colours slightly, which is why the pixel checks below
        // use thresholds rather than exact values.
        Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, os);
        os.close();
        ExifInterface exif = new ExifInterface(picked.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // Orientation 6 means the picture must be turned 90 degrees clockwise for display, which
        // moves its left edge to the top.
        exif.saveAttributes();

        ShadowActivity.IntentForResult pick = pickImage();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(Arrays.asList("DialogPlugin.Finish(" + path + ")"), unityMessages());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(path, options);
        // The JPEG input comes out as PNG; decoding with options reports the written format in
        // outMimeType.
        assertEquals("image/png", options.outMimeType);
        assertEquals(128, saved.getWidth());
        // The 400x300 input, cut to a square and turned, ends up scaled to 128x128.
        assertEquals(128, saved.getHeight());
        // Row 8 lies near the top of the 128-pixel result and row 120 near the bottom, so they
        // sample the red and blue halves.
        assertTrue(Color.red(saved.getPixel(64, 8)) > 200 && Color.blue(saved.getPixel(64, 8)) < 60);
        assertTrue(Color.blue(saved.getPixel(64, 120)) > 200 && Color.red(saved.getPixel(64, 120)) < 60);

        // A gallery pick gives a content URI, whose file path is read through a cursor.
        Uri content = Uri.parse("content://com.example.gallery/images/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns.DATA));
        // The DATA column holds the file path that the activity reads for a content URI.
        cursor.setResults(new Object[][]{{picked.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(content, cursor);
        // Registers the picked file's bytes as well, so opening the URI through the resolver
        // yields the same image.
        shadowOf(activity.getContentResolver()).registerInputStream(content, new FileInputStream(picked));
        shadowOf(activity).receiveResult(pickImage().intent, Activity.RESULT_OK, new Intent().setData(content));
        // The activity must close the cursor it queried.
        assertTrue(cursor.isClosed());
    }

    @Test
    public void cancelledPickSendsEmptyFinishAndNullPathStartsNothing() {
        // A null destination path starts no picker at all.
        DaifugoVsActivity.showFileSelectDialog(null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(activity).receiveResult(pickImage().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick still answers Unity, with an empty message.
        assertEquals(Arrays.asList("DialogPlugin.Finish()"), unityMessages());
    }

    private boolean handledByHelper() {
        // Routing to the billing helper is detected through the activity's own log line.
        return ShadowLog.getLogsForTag(DaifugoVsActivity.TAG).stream()
                .anyMatch(item -> item.msg.equals("onActivityResult handled by IABUtil."));
    }

    @Test
    public void purchaseCodeGoesToHelperAndOtherCodesToSuper() {
        activity.onActivityResult(IabHelper.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(handledByHelper());
        // Clears the logs so the second check sees only the second call.
        ShadowLog.reset();
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertFalse(handledByHelper());
    }

    @Test
    public void permissionResultReachesUnity() {
        String[] permissions = {"android.permission.CAMERA"};
        activity.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays must still produce an answer to Unity, namely false.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(Arrays.asList("PermissionPlugin.Finish(true)", "PermissionPlugin.Finish(false)",
                "PermissionPlugin.Finish(false)"), unityMessages());
    }

    @Test
    public void touchIsReportedToSafeDkThenDispatched() {
        // The window's view takes the touch only if SafeDK was told of it first.
        activity.getWindow().getDecorView().setOnTouchListener(
                (view, event) -> !ShadowLog.getLogsForTag("SafeDK").isEmpty());
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, so this is a
        // down touch at (10, 400); true means the decor view consumed it.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0)));
    }
}
