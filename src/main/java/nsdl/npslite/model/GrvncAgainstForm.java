/*
 * Describes one entry with an office name, office flag, entity ID and a string map of further IDs;
 * GrievanceResForm keeps these in a map keyed by string.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class GrvncAgainstForm {

    private String ofcName;
    private String ofcFlag;
    private String entityID;
    /**
     * Held by reference and may be null; its iteration order is that of the map passed in.
     */
    private Map<String, String> againstEntityId;


    public Map<String, String> getAgainstEntityId() {
        return againstEntityId;
    }

    public String getEntityID() {
        return entityID;
    }

    public String getOfcFlag() {
        return ofcFlag;
    }

    public String getOfcName() {
        return ofcName;
    }

    public void setAgainstEntityId(Map<String, String> againstEntityId) {
        this.againstEntityId = againstEntityId;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public void setOfcFlag(String ofcFlag) {
        this.ofcFlag = ofcFlag;
    }

    public void setOfcName(String ofcName) {
        this.ofcName = ofcName;
    }
}
