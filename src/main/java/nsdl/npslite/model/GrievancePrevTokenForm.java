/*
 * Holds a token number, creation date and status for one earlier token as plain strings; each
 * getter returns null until its setter runs.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class GrievancePrevTokenForm {

    private String tokenNo;
    private String crtdDate;
    private String status;

    public String getCrtdDate() {
        return crtdDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTokenNo() {
        return tokenNo;
    }

    public void setCrtdDate(String crtdDate) {
        this.crtdDate = crtdDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTokenNo(String tokenNo) {
        this.tokenNo = tokenNo;
    }
}
