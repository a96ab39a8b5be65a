/*
 * Holds a sub-category ID and name, both set by the constructor, with public fields as well as
 * accessors.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class GrievanceSubCategory {
    public String subCatID;
    public String subCatName;

    public GrievanceSubCategory(String subCatID, String subCatName) {
        this.subCatID = subCatID;
        this.subCatName = subCatName;
    }

    public String getSubCatID() {
        return subCatID;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatID(String subCatID) {
        this.subCatID = subCatID;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    /**
     * Returns only subCatName: new GrievanceSubCategory("7", "Delay").toString() gives "Delay"; a
     * null name returns null.
     */
    @Override
    public String toString() {
        return subCatName;
    }
}
