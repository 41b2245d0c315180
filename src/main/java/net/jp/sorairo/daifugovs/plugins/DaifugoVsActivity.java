/*
 * Hosts the Unity player and adds an image-pick flow, routing of in-app billing results,
 * forwarding of permission results and a notification channel. `showFileSelectDialog` records a
 * destination path and launches an image picker with request code 1. `onActivityResult` sends code
 * 1 to `onFileSelected`, which loads a downsampled bitmap, crops a centred square scaled to 128
 * pixels with EXIF rotation, saves it as PNG to the recorded path, and reports that path or an
 * empty string to Unity's `DialogPlugin` object. Other request codes go first to the `IABPlugin`
 * helper. `notificationManager` is static so the static `areNotificationsEnabled` can read it;
 * `onCreate` sets it only on API 26 and above.
 */
package net.jp.sorairo.daifugovs.plugins;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.jp.sorairo.iab.IABPlugin;
import net.jp.sorairo.permission.PermissionPlugin;

public class DaifugoVsActivity extends MessagingUnityPlayerActivity {
    public static final String TAG = "DaifugoVsActivity";

    /**
     * Set in `onCreate` only on Android O and above; on older systems it stays null.
     */
    static NotificationManager notificationManager;
    /**
     * Static so the static dialog launcher can store the path and the instance result callback can
     * read it later.
     */
    private static String selectedFilePath;

    /**
     * Resolves the picked URI to a file path (content URIs through the MediaStore DATA column,
     * others through `getPath`), then maps the EXIF orientation tag to degrees; a missing intent,
     * URI, path, file or tag gives 0.
     */
    private float getExifRotation(Intent data) {
        if (data == null) {
            return 0;
        }
        Uri uri = data.getData();
        if (uri == null) {
            return 0;
        }

        String filePath;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            cursor.moveToFirst();
            filePath = cursor.getString(0);
            cursor.close();
        } else {
            filePath = uri.getPath();
        }

        if (filePath == null) {
            return 0;
        }

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        if (orientation == null) {
            return 0;
        }

        switch (Integer.parseInt(orientation)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Flipped or transposed orientations are not rotations here and give 0.
            default:
                return 0;
        }
    }

    public static boolean areNotificationsEnabled() {
        // Both no manager and pre-O count as enabled.
        if (notificationManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }

        return notificationManager.areNotificationsEnabled();
    }

    /**
     * Returns null if opening or decoding throws `IOException`; the stream is closed in `finally`
     * either way.
     */
    private Bitmap loadBitmap(Intent data) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(data.getData());
            bitmap = decodeSampledBitmap(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private Bitmap decodeSampledBitmap(InputStream is) throws IOException {
        final int MEGA = 1024 * 1024;
        // The sample size grows by one per whole MiB the stream reports available: 2.5 MiB gives
        // 2+1 = 3, and anything under 1 MiB gives 1, which decodes at full size.
        int sampleSize = is.available() / MEGA + 1;
        Bitmap bitmap;
        if (sampleSize == 1) {
            bitmap = BitmapFactory.decodeStream(is);
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        }

        return bitmap;
    }

    private Bitmap cropAndScaleSquare(Bitmap bitmap, Intent data) {
        // 正方形に切り抜きし、128x128にリサイズ
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        // The larger ratio maps the shorter side to 128, and because the crop is a square of that
        // side, the output is 128x128. For 1000x750: scale = max(0.128, 0.171) = 0.171, the crop
        // is 750 from x offset 125, and 750 × 0.171 ≈ 128.
        float scale = Math.max(128f / srcWidth, 128f / srcHeight);
        float rotate = getExifRotation(data);
        int cropSize = Math.min(srcWidth, srcHeight);
        Matrix matrix = new Matrix();
        if (rotate != 0) {
            // Rotation is posted before scaling, so the cropped square is turned and then shrunk
            // in one `createBitmap` pass with filtering.
            matrix.postRotate(rotate);
        }
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(
                bitmap, (srcWidth - cropSize) / 2, (srcHeight - cropSize) / 2, cropSize, cropSize, matrix, true);
        return bitmap;
    }

    /**
     * Returns true once the file opens and `compress` is called; a null bitmap or path, or a file
     * that cannot be opened, gives false.
     */
    private boolean saveBitmapAsPng(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return false;
        }

        File file = new File(filePath);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static void showFileSelectDialog(String defaultPath) {
        Log.d(TAG, "showFileSelectDialog(" + defaultPath + ")");
        // A null destination means no picker is shown and Unity gets no `Finish` message.
        if (defaultPath == null) {
            return;
        }

        selectedFilePath = defaultPath;

        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                // Request code 1 is what `onActivityResult` treats as the picker result.
                safedkStartActivityForResult(activity, intent, 1);
            }
        });
    }

    // SafeDKのログを出してからstartActivityForResultを呼ぶ
    private static void safedkStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        // Logs the call before the null check, then starts the activity only for a non-null
        // intent.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    void onFileSelected(int resultCode, Intent data) {
        // An empty string tells Unity the pick was cancelled or the image could not be loaded or
        // saved.
        String selected = "";
        if (resultCode == RESULT_OK) {
            Bitmap oldBitmap = loadBitmap(data);
            if (oldBitmap != null) {
                Bitmap sizedBitmap = cropAndScaleSquare(oldBitmap, data);
                // `createBitmap` can hand back the source object itself, and recycling it then
                // would destroy the result, so only a distinct source is freed.
                if (oldBitmap.hashCode() != sizedBitmap.hashCode()) {
                    oldBitmap.recycle();
                }
                if (saveBitmapAsPng(sizedBitmap, selectedFilePath)) {
                    selected = selectedFilePath;
                }
                // The resized bitmap is freed whether or not saving succeeded, since only the file
                // path goes back to Unity.
                sizedBitmap.recycle();
            }
        }

        UnityPlayer.UnitySendMessage("DialogPlugin", "Finish", selected);
    }

    /**
     * Returns true only when an `IABPlugin` instance and its helper both exist and the helper
     * consumes the result.
     */
    protected boolean handleIabResult(int requestCode, int resultCode, Intent data) {
        IABPlugin plugin = IABPlugin.getInstance();
        if (plugin != null) {

            // Pass on the activity result to the helper for handling
            if (plugin.mHelper != null && plugin.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (requestCode == 1) {
            // The picker result also goes to the superclass before local handling.
            super.onActivityResult(requestCode, resultCode, data);
            onFileSelected(resultCode, data);
        } else {
            if (handleIabResult(requestCode, resultCode, data)) {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The billing plugin is created right after the player activity's own setup, so later
        // activity results can reach its helper.
        IABPlugin.createInstance(this);

        // The window neither resizes nor pans when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Notification channels exist only from Android O, which is why `notificationManager` is
        // left null below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = getSystemService(NotificationManager.class);
            // 招待用のチャンネル登録
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "battle_invitation", "対戦招待",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 0: {
            // Only request code 0 is forwarded, and only the first result counts; an empty result
            // array is reported as denied.
            PermissionPlugin.onRequestPermissionsResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
        }
    }

    // SafeDK: Touch Monitoring for activities.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is reported to SafeDK before normal dispatch, and the superclass result is
        // returned unchanged.
        DetectTouchUtils.activityOnTouch("com.google.firebase", ev);
        return super.dispatchTouchEvent(ev);
    }
}
