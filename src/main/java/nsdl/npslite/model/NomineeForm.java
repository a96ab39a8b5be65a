/*
 * Holds a nominee's name and percentage, both as plain strings; nothing parses or checks the
 * percentage, so any text, including null, is stored as given.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class NomineeForm {

    private String nomName;
    private String nomPercentage;

    public String getNomName() {
        return nomName;
    }

    public String getNomPercentage() {
        return nomPercentage;
    }

    public void setNomName(String nomName) {
        this.nomName = nomName;
    }

    public void setNomPercentage(String nomPercentage) {
        this.nomPercentage = nomPercentage;
    }
}
