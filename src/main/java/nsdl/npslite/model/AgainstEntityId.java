/*
 * Holds an ID and a name; the fields are public, so they can be read or written directly as well
 * as through the accessors.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class AgainstEntityId {
    public String againstID;
    public String againstName;

    public String getAgainstID() {
        return againstID;
    }

    public String getAgainstName() {
        return againstName;
    }

    public void setAgainstID(String againstID) {
        this.againstID = againstID;
    }

    public void setAgainstName(String againstName) {
        this.againstName = againstName;
    }
}
