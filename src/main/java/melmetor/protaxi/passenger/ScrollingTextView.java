/*
 * A TextView that keeps text longer than its width on one line and scrolls it as a marquee. All
 * three constructors call init, so views inflated from XML and views built in code get the same
 * setup.
 */
package melmetor.protaxi.passenger;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line text view that scrolls (marquee) a text too long for it, without needing focus.
 */
public class ScrollingTextView extends AppCompatTextView {

	public ScrollingTextView(Context context) {
		super(context);
		init();
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
		// A selected view runs its marquee just as a focused one does.
		setSelected(true);
	}
}
