package app.util;

import nsdl.npslite.model.AccSummaryDetails;
import nsdl.npslite.model.LastTransactyionForm;
import nsdl.npslite.model.SohDetails;

/**
 * Groups the three account models so a single reference replaces all three at once.
 */
public class AccountData {
    public SohDetails sohDetails;
    public AccSummaryDetails accSummaryDetails;
    public LastTransactyionForm lastTransactionForm;
}
