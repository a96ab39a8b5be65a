package app.common.callbacks;

import nsdl.npslite.activity.PRANprintRequestStatusView;

/**
 * Moves focus to the from-month field once the from-day field holds two characters.
 */
public class FromDayWatcher extends NextFieldWatcher {

    public FromDayWatcher(PRANprintRequestStatusView activity) {
        super(activity.fromMonthField);
    }
}
