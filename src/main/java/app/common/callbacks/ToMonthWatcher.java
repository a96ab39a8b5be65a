package app.common.callbacks;

import nsdl.npslite.activity.PRANprintRequestStatusView;

/**
 * Moves focus to the to-year field once the to-month field holds two characters.
 */
public class ToMonthWatcher extends NextFieldWatcher {

    public ToMonthWatcher(PRANprintRequestStatusView activity) {
        super(activity.toYearField);
    }
}
