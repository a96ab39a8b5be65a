/*
 * Holds a key and a value string, both set by the constructor, with public fields as well as
 * accessors.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class GrievAginstEntMap {
    public String grievAginstEntIdKey;
    public String grievAgainstEntIdValue;

    public GrievAginstEntMap(String grievAginstEntIdKey, String grievAgainstEntIdValue){
        this.grievAginstEntIdKey = grievAginstEntIdKey;
        this.grievAgainstEntIdValue = grievAgainstEntIdValue;
    }

    public String getGrievAgainstEntIdValue() {
        return grievAgainstEntIdValue;
    }

    public String getGrievAginstEntIdKey() {
        return grievAginstEntIdKey;
    }

    public void setGrievAgainstEntIdValue(String grievAgainstEntIdValue) {
        this.grievAgainstEntIdValue = grievAgainstEntIdValue;
    }

    public void setGrievAginstEntIdKey(String grievAginstEntIdKey) {
        this.grievAginstEntIdKey = grievAginstEntIdKey;
    }

    /**
     * Returns only the value: new GrievAginstEntMap("K1", "Office A").toString() gives "Office A";
     * the key never appears, and a null value returns null.
     */
    @Override
    public String toString() {
        return grievAgainstEntIdValue;
    }
}
