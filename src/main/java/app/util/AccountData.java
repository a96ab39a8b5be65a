/*
 * Holds the data fetched for one signed-in account: statement of holding, account summary, last
 * transactions, grievance result and field errors. All are public fields that callers may also
 * assign directly, and reset nulls every one of them.
 */
package app.util;

import java.util.List;

import nsdl.npslite.model.AccSummaryDetails;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.GrievanceResForm;
import nsdl.npslite.model.LastTransactyionForm;
import nsdl.npslite.model.SohDetails;

public class AccountData {
    public SohDetails sohDetails;
    public AccSummaryDetails accSummaryDetails;
    public LastTransactyionForm lastTransactionForm;
    public GrievanceResForm grievanceResForm;
    public List<FieldErrorDTO> fieldErrors;

    public void setGrievanceResForm(GrievanceResForm grievanceResForm) {
        this.grievanceResForm = grievanceResForm;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen here.
     */
    public void setFieldErrors(List<FieldErrorDTO> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public SohDetails getSohDetails() {
        return sohDetails;
    }

    /* Drops everything kept for the account (at logout). */
    public void reset() {
        sohDetails = null;
        accSummaryDetails = null;
        lastTransactionForm = null;
        grievanceResForm = null;
        fieldErrors = null;
    }
}
