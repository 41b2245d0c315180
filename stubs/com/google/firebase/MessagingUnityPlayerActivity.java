// Stand-in for Firebase Messaging's Unity activity: Unity's activity, nothing more.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
