// Stand-in for i-mobile's ad listener: every callback does nothing unless overridden.
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {
    public void onAdCliclkCompleted() {
    }

    public void onAdCloseCompleted() {
    }

    public void onAdReadyCompleted() {
    }

    public void onAdShowCompleted() {
    }

    public void onFailed(FailNotificationReason reason) {
    }
}
