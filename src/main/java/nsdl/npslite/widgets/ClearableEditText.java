/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it is focused
 * and holds text; tapping that area empties the field and notifies an OnClearListener. It
 * registers itself with the superclass as its own touch and focus listener. It overrides the
 * public setters so that outside listeners are stored and called after its own handling, instead
 * of replacing it. A ClearIconWatcher is attached with this object as its ClearCallback.
 */
package nsdl.npslite.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.span.ClearIconWatcher;

public class ClearableEditText extends EditText implements View.OnTouchListener,
        View.OnFocusChangeListener,
        ClearIconWatcher.ClearCallback {

    public Drawable clearIcon;
    public View.OnTouchListener touchListener;
    public View.OnFocusChangeListener focusListener;
    public OnClearListener clearListener;
    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 2 is the right slot in left, top, right, bottom order. A drawable set there in XML
        // becomes the icon; otherwise a platform drawable is used.
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
        }

        // setCompoundDrawables draws with the drawable's existing bounds, so without this call the
        // icon would have zero size.
        clearIcon.setBounds(0,
                0,
                clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);
        // These calls go to super because this class's own setters only store outside listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new ClearIconWatcher(this, this));
    }

    public static boolean hasText(CharSequence text) {
        return !(text == null || text.length() == 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon needs both focus and at least one character; losing focus hides it even when
        // text remains.
        setClearIconVisible(hasFocus && hasText(getText()));
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // Hit test: with a width of 400, a right padding of 16 and an icon 48 wide, any x
            // above 336 counts. Every event in that zone is consumed, so only ACTION_UP clears,
            // and touchListener never sees those events.
            boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                }
                return true;
            }
        }
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    public void setClearIconVisible(boolean visible) {
        // Visibility is read from whether the right slot is filled. The drawables are swapped only
        // when that state changes, and the left, top and bottom drawables are kept.
        boolean wasVisible = (getCompoundDrawables()[2] != null);
        if (visible != wasVisible) {
            Drawable x = visible ? clearIcon : null;
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1],
                    x,
                    getCompoundDrawables()[3]);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is stored rather than passed to super, so this view's onTouch stays
        // installed and forwards events to it.
        touchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener f) {
        focusListener = f;
    }

    public void setListener(OnClearListener listener) {
        clearListener = listener;
    }

    public interface OnClearListener {
        public void onClear();
    }
}
