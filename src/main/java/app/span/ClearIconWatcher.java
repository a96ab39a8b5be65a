/*
 * A TextWatcher that tells a ClearCallback, after each text change, whether the clear icon should
 * show.
 */
package app.span;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows the clear icon of the watched field while it has focus and text, hides it otherwise.
 */
public class ClearIconWatcher implements TextWatcher {

    /**
     * Receives true when the focused field holds text and false when it is empty.
     */
    public interface ClearCallback {
        void setClearIconVisible(boolean visible);
    }

    private final EditText view;
    private final ClearCallback callback;

    public ClearIconWatcher(EditText view, ClearCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes made while the field is unfocused leave the icon as it was, and gaining or
        // losing focus alone does not update it here.
        if (view.isFocused()) {
            callback.setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
