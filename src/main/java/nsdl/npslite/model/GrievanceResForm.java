/*
 * Carries a grievance response: category list, sub-category map, entity names, a map from string
 * key to GrvncAgainstForm, a token number, lists of earlier tokens and grievance details, and
 * field errors. Each collection is stored and returned by reference, so edits through a getter
 * change this object, and each is null until set.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class GrievanceResForm {

    /**
     * Declared as ArrayList, so its setter accepts only ArrayList instances while the other lists
     * take any List.
     */
    private ArrayList<String> grvncCatList;
    private String tokenNumber;
    private List<GrievancePrevTokenForm> griTokenDtlsFormList;
    /**
     * The accessor pair for this field is named GrievanceDtlsFormList; getGrievanceDtlsFormList
     * returns griDtlsFormList.
     */
    private List<GrievanceDtlsForm> griDtlsFormList;
    private List<FieldErrorDTO> fieldErrors;
    private List<String> againstEntity;
    /**
     * Iteration order is that of the concrete map passed in; the declared Map type promises none.
     */
    private Map<String, String> grvncSubCat;
    private Map<String, GrvncAgainstForm> againstEntMap;


    public Map<String, GrvncAgainstForm> getAgainstEntMap() {
        return againstEntMap;
    }

    public List<String> getAgainstEntity() {
        return againstEntity;
    }

    public List<FieldErrorDTO> getFieldErrors() {
        return fieldErrors;
    }

    public List<GrievancePrevTokenForm> getGriTokenDtlsFormList() {
        return griTokenDtlsFormList;
    }

    public List<GrievanceDtlsForm> getGrievanceDtlsFormList() {
        return griDtlsFormList;
    }

    public ArrayList<String> getGrvncCatList() {
        return grvncCatList;
    }

    public Map<String, String> getGrvncSubCat() {
        return grvncSubCat;
    }

    public String getTokenNumber() {
        return tokenNumber;
    }

    public void setAgainstEntMap(Map<String, GrvncAgainstForm> againstEntMap) {
        this.againstEntMap = againstEntMap;
    }

    public void setAgainstEntity(List<String> againstEntity) {
        this.againstEntity = againstEntity;
    }

    public void setFieldErrors(List<FieldErrorDTO> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public void setGriTokenDtlsFormList(List<GrievancePrevTokenForm> griTokenDtlsFormList) {
        this.griTokenDtlsFormList = griTokenDtlsFormList;
    }

    public void setGrievanceDtlsFormList(List<GrievanceDtlsForm> griDtlsFormList) {
        this.griDtlsFormList = griDtlsFormList;
    }

    public void setGrvncCatList(ArrayList<String> grvncCatList) {
        this.grvncCatList = grvncCatList;
    }

    public void setGrvncSubCat(Map<String, String> grvncSubCat) {
        this.grvncSubCat = grvncSubCat;
    }

    public void setTokenNumber(String tokenNumber) {
        this.tokenNumber = tokenNumber;
    }
}
