package net.jp.sorairo.permission;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Relays a permission result to Unity as "true" or "false".
 */
public class PermissionPlugin {
    public static final String TAG = "PermissionPlugin";

    public static void onRequestPermissionsResult(boolean granted) {
        Log.d(TAG, "onRequestPermissionsResult(" + granted + ")");
        UnityPlayer.UnitySendMessage("PermissionPlugin", "Finish", String.valueOf(granted));
    }
}
