/*
 * Holds two string flags and a list of field errors, set and read only through plain accessors;
 * nothing is derived or checked, so each getter returns null until its setter runs.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AadharFunctionForm {

    private String seedingFlag;
    private String modificationFlag;
    /**
     * Returned as the same list object that was set; no copy is made, so edits through the getter
     * change this form.
     */
    private List<FieldErrorDTO> fieldErrors;

    public List<FieldErrorDTO> getFieldErrors() {
        return fieldErrors;
    }

    public String getModificationFlag() {
        return modificationFlag;
    }

    public String getSeedingFlag() {
        return seedingFlag;
    }

    public void setFieldErrors(List<FieldErrorDTO> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public void setModificationFlag(String modificationFlag) {
        this.modificationFlag = modificationFlag;
    }

    public void setSeedingFlag(String seedingFlag) {
        this.seedingFlag = seedingFlag;
    }
}
