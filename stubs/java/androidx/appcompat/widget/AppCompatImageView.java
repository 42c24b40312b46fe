/*
 * Stand-in for androidx appcompat's AppCompatImageView, which the served country code picker
 * (com.hbb20:ccp, androidx-based) inflates from its layouts. The app runs on the support library
 * instead of androidx appcompat, so this is the support library's AppCompatImageView under the
 * androidx name.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatImageView extends android.support.v7.widget.AppCompatImageView {

    public AppCompatImageView(Context context) {
        super(context);
    }

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
