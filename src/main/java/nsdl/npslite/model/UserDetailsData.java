/*
 * Holds Pran, Password, accessToken and PreviousTime as strings. The fields are public, so they
 * can be read or written directly as well as through the getters and setters, and both routes
 * reach the same storage.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class UserDetailsData {
    public String Password;
    public String Pran;
    public String accessToken;
    public String PreviousTime;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPassword() {
        return Password;
    }

    public String getPran() {
        return Pran;
    }

    public String getPreviousTime() {
        return PreviousTime;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Assigns without this. because the parameter name differs from the field only in the case of
     * its first letter.
     */
    public void setPassword(String password) {
        Password = password;
    }

    public void setPran(String pran) {
        Pran = pran;
    }

    public void setPreviousTime(String previousTime) {
        PreviousTime = previousTime;
    }


}
