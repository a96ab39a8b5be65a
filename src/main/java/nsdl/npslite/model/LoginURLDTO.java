/*
 * Pairs a bank name with a URL string, both set by the constructor and replaceable later through
 * setters; the URL is not checked or parsed.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class LoginURLDTO {
    private String bankName;
    private String url;

    public LoginURLDTO(String bankName, String url){
        this.bankName = bankName;
        this.url = url;
    }
    public String getBankName() {
        return bankName;
    }

    public String getUrl() {
        return url;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
