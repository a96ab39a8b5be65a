/*
 * Holds one transaction entry: a contribution amount, a tier type, a date, remarks and cr_db_Type,
 * all kept as plain strings. No field is parsed or checked.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class TransactionData {
    private String contriAmt;
    private String tierType;
    private String date;
    private String remarks;
    /**
     * The field's odd name is matched exactly by getCr_db_Type and setCr_db_Type.
     */
    private String cr_db_Type;

    public String getContriAmt() {
        return contriAmt;
    }

    public String getCr_db_Type() {
        return cr_db_Type;
    }

    public String getDate() {
        return date;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTierType() {
        return tierType;
    }

    public void setContriAmt(String contriAmt) {
        this.contriAmt = contriAmt;
    }

    public void setCr_db_Type(String cr_db_Type) {
        this.cr_db_Type = cr_db_Type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTierType(String tierType) {
        this.tierType = tierType;
    }


}
