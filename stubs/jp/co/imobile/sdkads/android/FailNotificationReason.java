// Stand-in for i-mobile's failure reasons: the two that the stand-in SDK gives.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    NOT_REGISTERED,
    NOT_STARTED
}
