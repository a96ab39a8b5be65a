/*
 * Holds one tier's total, its amount in transit, a message and the list of SchemeDetailsData
 * within it. SohDetails holds two of these. All values are strings as set, and total is not
 * computed from the schemes.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TierDetailsData {
    private String total;
    private String amtInTransit;
    private String message;
    /**
     * Stays null until setSchemes is called; getSchemes returns this same list reference.
     */
    private List<SchemeDetailsData> schemes;

    public String getAmtInTransit() {
        return amtInTransit;
    }

    public String getMessage() {
        return message;
    }

    public List<SchemeDetailsData> getSchemes() {
        return schemes;
    }

    public String getTotal() {
        return total;
    }

    public void setAmtInTransit(String amtInTransit) {
        this.amtInTransit = amtInTransit;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSchemes(List<SchemeDetailsData> schemes) {
        this.schemes = schemes;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
