/*
 * Holds one grievance record as six strings: token number, pran, creation and closing timestamps,
 * closing remark and a status description.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class GrievanceDtlsForm {

    private String tokenNumber;
    private String pran;
    /**
     * Timestamps are kept as strings exactly as set and are not parsed, so ordering or date
     * arithmetic needs a conversion first; closing values stay null when never set.
     */
    private String crtdTmstmp;
    private String closingTmstmp;
    private String closingRem;
    private String stsDesc;

    public String getClosingRem() {
        return closingRem;
    }

    public String getClosingTmstmp() {
        return closingTmstmp;
    }

    public String getCrtdTmstmp() {
        return crtdTmstmp;
    }

    public String getPran() {
        return pran;
    }

    public String getStsDesc() {
        return stsDesc;
    }

    public String getTokenNumber() {
        return tokenNumber;
    }

    public void setClosingRem(String closingRem) {
        this.closingRem = closingRem;
    }

    public void setClosingTmstmp(String closingTmstmp) {
        this.closingTmstmp = closingTmstmp;
    }

    public void setCrtdTmstmp(String crtdTmstmp) {
        this.crtdTmstmp = crtdTmstmp;
    }

    public void setPran(String pran) {
        this.pran = pran;
    }

    public void setStsDesc(String stsDesc) {
        this.stsDesc = stsDesc;
    }

    public void setTokenNumber(String tokenNumber) {
        this.tokenNumber = tokenNumber;
    }
}
