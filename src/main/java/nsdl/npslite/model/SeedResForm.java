/*
 * Holds a message, an ackId and a list of FieldErrorDTO entries. It has the same shape as
 * PranVerifyForm, but with ackId in place of messageID. Values are stored as given, with no
 * checks.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SeedResForm {
    private String message;
    private String ackId;
    private List<FieldErrorDTO> fieldErrors;

    public String getAckId() {
        return ackId;
    }

    public List<FieldErrorDTO> getFieldErrors() {
        return fieldErrors;
    }

    public String getMessage() {
        return message;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public void setFieldErrors(List<FieldErrorDTO> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
