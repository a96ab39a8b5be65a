/*
 * Root of a three-level tree: this object holds a status code, an error description, a user name,
 * an as-on date and a total value, plus two TierDetailsData objects, each of which in turn holds
 * its own list of SchemeDetailsData. Every value is a string or a nested holder, and nothing is
 * computed here, so totalValue is not derived from the tiers.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class SohDetails {
    private String statusCode;
    private String errorDescription;
    private String userName;
    private String asOnDate;
    private String totalValue;
    /**
     * tier1 and tier2 are separate references; either stays null until its setter is called, so
     * readers must check each one before reaching its schemes.
     */
    private TierDetailsData tier1;
    private TierDetailsData tier2;

    public String getAsOnDate() {
        return asOnDate;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public TierDetailsData getTier1() {
        return tier1;
    }

    public TierDetailsData getTier2() {
        return tier2;
    }

    public String getTotalValue() {
        return totalValue;
    }

    public String getUserName() {
        return userName;
    }

    public void setAsOnDate(String asOnDate) {
        this.asOnDate = asOnDate;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTier1(TierDetailsData tier1) {
        this.tier1 = tier1;
    }

    public void setTier2(TierDetailsData tier2) {
        this.tier2 = tier2;
    }

    public void setTotalValue(String totalValue) {
        this.totalValue = totalValue;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}
