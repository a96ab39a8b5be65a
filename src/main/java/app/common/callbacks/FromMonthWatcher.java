package app.common.callbacks;

import nsdl.npslite.activity.PRANprintRequestStatusView;

/**
 * Moves focus to the from-year field once the from-month field holds two characters.
 */
public class FromMonthWatcher extends NextFieldWatcher {

    public FromMonthWatcher(PRANprintRequestStatusView activity) {
        super(activity.fromYearField);
    }
}
