/*
 * Holds a string-to-string tier map together with contact details and field errors as plain
 * settable properties.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.LinkedHashMap;
import java.util.List;

@Keep
public class ContrTierTypeForm {

    /**
     * Typed as LinkedHashMap rather than Map, so iteration follows insertion order and a list
     * built from it keeps the order entries were put; the setter accepts no other Map type.
     */
    private LinkedHashMap<String, String> contrTier;
    private String emailId;
    private String mobNo;
    private String userFullName;
    private List<FieldErrorDTO> fieldErrors;

    public LinkedHashMap<String, String> getContrTier() {
        return contrTier;
    }

    public String getEmailId() {
        return emailId;
    }

    public List<FieldErrorDTO> getFieldErrors() {
        return fieldErrors;
    }

    public String getMobNo() {
        return mobNo;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setContrTier(LinkedHashMap<String, String> contrTier) {
        this.contrTier = contrTier;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFieldErrors(List<FieldErrorDTO> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public void setMobNo(String mobNo) {
        this.mobNo = mobNo;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }
}
