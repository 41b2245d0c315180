/*
 * Reports whether an app with a given package name is installed, by querying the PackageManager of
 * Unity's current activity; a null or empty name, or no current activity, yields false.
 */
package net.jp.sorairo.ad;

import android.content.Context;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class AdPluginSorairo {
    public static boolean isInstalledApp(String packageId) {
        if (packageId == null || packageId.length() == 0) {
            return false;
        }

        Context context = UnityPlayer.currentActivity;
        if (context == null) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageId, PackageManager.GET_META_DATA);
            // 取得できたらPackageManager.NameNotFoundExceptionはthrowされないため導入済み
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // 例外発生場合、導入なし
            return false;
        }
    }
}
