// Stand-in for i-mobile's inline ad view: an empty frame that the stand-in SDK shows ads in.
package jp.co.imobile.sdkads.android;

import android.content.Context;
import android.widget.FrameLayout;

public class ImobileInlineView extends FrameLayout {
    public ImobileInlineView(Context context) {
        super(context);
    }
}
