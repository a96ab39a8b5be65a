package app.callbacks;

import app.common.callbacks.NextFieldWatcher;
import nsdl.npslite.activity.PrintAPYCardActivity;

/**
 * Moves focus to the month field once the day field holds two characters.
 */
public class DayTextWatcher extends NextFieldWatcher {

    public DayTextWatcher(PrintAPYCardActivity activity) {
        super(activity.monthView);
    }
}
