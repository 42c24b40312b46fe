/*
 * A ViewPager whose touch handling is gated by a SwipeDirection field: with all, touches reach the
 * normal paging logic; with none, it neither handles nor intercepts them, so no drag can change
 * the page.
 */
package melmetor.protaxi.passenger;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off. Pages can still be changed from code.
 */
public class ExtendedViewPager extends ViewPager {

	/**
	 * Starts as all, so the pager behaves like a plain ViewPager until setAllowedSwipeDirection is
	 * called.
	 */
	private SwipeDirection direction = SwipeDirection.all;

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With none, super.onTouchEvent is never reached, so no drag is tracked and false hands
		// the event back.
		return direction == SwipeDirection.all && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting leaves the touch to the page's own views.
		return direction == SwipeDirection.all && super.onInterceptTouchEvent(event);
	}

	public void setAllowedSwipeDirection(SwipeDirection direction) {
		this.direction = direction;
	}

	public enum SwipeDirection {
		all, none
	}
}
