/*
 * Holds the figures for one scheme as strings: identifiers, a name, units, a value, and a nav with
 * its date. TierDetailsData keeps a list of these for each tier. Nothing here parses or converts,
 * so numbers and dates keep whatever text format they were set with, and callers must convert them
 * before doing any arithmetic.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class SchemeDetailsData {
    /**
     * Paired with navDate; the two are set independently, so nothing ties one to the other.
     */
    private String nav;
    private String navDate;
    private String schemeId;
    private String schemeName;
    private String units;
    private String value;

    public String getNav() {
        return nav;
    }

    public String getNavDate() {
        return navDate;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getUnits() {
        return units;
    }

    public String getValue() {
        return value;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public void setNavDate(String navDate) {
        this.navDate = navDate;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
