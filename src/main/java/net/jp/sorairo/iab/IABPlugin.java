package net.jp.sorairo.iab;

import android.app.Activity;

import net.jp.sorairo.iab.util.IabHelper;

/**
 * Holds the billing helper that DaifugoVsActivity hands activity results to.
 */
public class IABPlugin {
    private static IABPlugin instance = null;
    public IabHelper mHelper;

    private IABPlugin(Activity activity) {
        mHelper = new IabHelper(activity);
    }

    public static void createInstance(Activity activity) {
        instance = new IABPlugin(activity);
    }

    /**
     * Returns null until createInstance has been called.
     */
    public static IABPlugin getInstance() {
        return instance;
    }
}
