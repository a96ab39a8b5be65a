/*
 * Pairs a field name with its error message; several forms here hold lists of it for per-field
 * errors.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class FieldErrorDTO {

    private String field;
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getField() {
        return field;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setField(String field) {
        this.field = field;
    }
}
