package app.callbacks;

import app.common.callbacks.NextFieldWatcher;
import nsdl.npslite.activity.PrintAPYCardActivity;

/**
 * Moves focus to the year field once the month field holds two characters.
 */
public class MonthTextWatcher extends NextFieldWatcher {

    public MonthTextWatcher(PrintAPYCardActivity activity) {
        super(activity.yearView);
    }
}
