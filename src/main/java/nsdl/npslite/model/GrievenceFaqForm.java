/*
 * Holds a flag, an FAQ data string and field errors as plain settable properties.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GrievenceFaqForm {
    private String faqFlag;
    /**
     * Kept as one string exactly as set; any structure inside it is not parsed here.
     */
    private String faqData;
    private List<FieldErrorDTO> fieldErrors;


    public String getFaqData() {
        return faqData;
    }

    public String getFaqFlag() {
        return faqFlag;
    }

    public List<FieldErrorDTO> getFieldErrors() {
        return fieldErrors;
    }

    public void setFaqData(String faqData) {
        this.faqData = faqData;
    }

    public void setFaqFlag(String faqFlag) {
        this.faqFlag = faqFlag;
    }

    public void setFieldErrors(List<FieldErrorDTO> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }
}
