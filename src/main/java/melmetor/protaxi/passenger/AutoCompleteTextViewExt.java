/*
 * Provides an auto-complete text field with a clear button drawn at its right edge. init places
 * the drawable and installs a touch listener: a release over the button calls the current
 * OnClearListener, which by default empties the text, and sets justCleared. setImgButton swaps the
 * drawable and runs init again.
 */
package melmetor.protaxi.passenger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AutoCompleteTextViewExt extends AppCompatAutoCompleteTextView {
	boolean justCleared = false;

	public AutoCompleteTextViewExt(Context context) {
		super(context);
		init();
	}

	public AutoCompleteTextViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoCompleteTextViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private OnClearListener defaultClearListener = new OnClearListener() {
		@Override
		public void onClear() {
			setText("");
		}
	};

	private OnClearListener onClearListener = defaultClearListener;

	/**
	 * Field initializers run after the super constructor and before init(), so the drawable
	 * already exists when init places it.
	 */
	public Drawable imgClearButton = ContextCompat.getDrawable(getContext(), R.drawable.ic_action_clear);

	void init() {
		setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton, null);
		setCompoundDrawables(null, null, imgClearButton, null);
		setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AutoCompleteTextViewExt et = AutoCompleteTextViewExt.this;

				// Index 2 is the right-hand drawable; without one, no touch counts as a clear.
				if (et.getCompoundDrawables()[2] == null) {return false;}

				// Only the finger's release is tested, so a press that slides off the button does
				// not clear.
				if (event.getAction() != MotionEvent.ACTION_UP) {return false;}

				// touch released over the clear button at the right edge
				if (event.getX() > et.getWidth() - et.getPaddingRight()
						- imgClearButton.getIntrinsicWidth()) {
					// With width 600, right padding 20 and a 48-wide icon, a release at any x
					// above 532 clears.
					onClearListener.onClear();
					justCleared = true;
				}
				// Returning false lets the view still handle the touch, so ordinary taps keep
				// moving the cursor and focus.
				return false;
			}
		});
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	public void setImgButton(Drawable img) {
		imgClearButton = img;
		init();
	}

	interface OnClearListener {
		void onClear();
	}
}
