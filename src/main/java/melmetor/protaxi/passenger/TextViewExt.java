/*
 * Text view showing a clear icon at its right edge; a touch released over that icon sets
 * justCleared. The listener always returns false, so touches are never consumed and normal text
 * view handling goes on. setImgButton swaps the icon and runs init again.
 */
package melmetor.protaxi.passenger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;

public class TextViewExt extends AppCompatTextView {

    /**
     * Runs after the superclass constructor, so getContext is available, and before init reads the
     * field.
     */
    public Drawable imgClearButton =ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black_24dp);

    boolean justCleared = false;


    public TextViewExt(Context context) {
        super(context);
        init() ;
    }

    void init() {
        setCompoundDrawablesWithIntrinsicBounds( null, null, imgClearButton, null );
        setCompoundDrawables(null, null, imgClearButton, null);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextViewExt et = TextViewExt.this;
                if( et.getCompoundDrawables()[2] == null )
                {
                    return false;
                }
                if(event.getAction() != MotionEvent.ACTION_UP )
                {
                    return false;
                }
                // touch released over the clear button on the right edge
                if(event.getX() > et.getWidth() - et.getPaddingRight() - imgClearButton.getIntrinsicWidth() )
                {
                    // Example: width 300, right padding 10 and a 24-wide icon mean any release at
                    // x above 266; nothing in this class resets the flag.
                    justCleared = true;
                }
                return false;
            }
        });
    }

    public void setImgButton(Drawable imgClearButton_) {
        this.imgClearButton = imgClearButton_;
        init();
    }
}
