package app.common.callbacks;

import nsdl.npslite.activity.PRANprintRequestStatusView;

/**
 * Moves focus to the to-month field once the to-day field holds two characters.
 */
public class ToDayWatcher extends NextFieldWatcher {

    public ToDayWatcher(PRANprintRequestStatusView activity) {
        super(activity.toMonthField);
    }
}
