// Stand-in for the in-app billing helper: it takes its own purchase request code and answers that
// nothing was paid. It charges nothing.
package net.jp.sorairo.iab.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IabHelper {
    public static final int PURCHASE_REQUEST_CODE = 10001;

    public IabHelper(Context context) {
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        Log.d("IabHelper", "handleActivityResult: nothing was paid");
        return true;
    }
}
