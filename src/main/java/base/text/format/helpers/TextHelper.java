package base.text.format.helpers;

import android.widget.TextView;

/**
 * Text helpers for the date fields.
 */
public class TextHelper {

    /* Shows the prefix followed by the number, e.g. ("", 5) gives "5". */
    public static void setJoinedText(String prefix, int value, TextView target) {
        target.setText(prefix + value);
    }
}
