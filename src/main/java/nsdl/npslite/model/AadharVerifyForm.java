/*
 * Holds a flag, a numeric transaction value, a message and field errors as plain settable
 * properties with no validation.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AadharVerifyForm {

    private String newAadharFlag;
    /**
     * Boxed Long, so it stays null until set; unboxing it to long before then throws
     * NullPointerException.
     */
    private Long otptransNum;
    private String message;
    private List<FieldErrorDTO> fieldErrors;

    /**
     * The accessor pair for fieldErrors uses the name FieldErros, so lookup by accessor name and
     * lookup by field name see different names.
     */
    public List<FieldErrorDTO> getFieldErros() {
        return fieldErrors;
    }

    public String getMessage() {
        return message;
    }

    public String getNewAadharFlag() {
        return newAadharFlag;
    }

    public Long getOtptransNum() {
        return otptransNum;
    }

    public void setFieldErros(List<FieldErrorDTO> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNewAadharFlag(String newAadharFlag) {
        this.newAadharFlag = newAadharFlag;
    }

    public void setOtptransNum(Long otptransNum) {
        this.otptransNum = otptransNum;
    }
}
