/*
 * Holds a message, a message ID and a list of FieldErrorDTO entries, each kept exactly as set with
 * no validation. @Keep retains the class and its members through code shrinking.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PranVerifyForm {
    private String message;
    private String messageID;
    /**
     * Stays null until setFieldErrors is called; an empty list and a null list are kept distinct.
     */
    private List<FieldErrorDTO> fieldErrors;

    public List<FieldErrorDTO> getFieldErrors() {
        return fieldErrors;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setFieldErrors(List<FieldErrorDTO> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }
}
