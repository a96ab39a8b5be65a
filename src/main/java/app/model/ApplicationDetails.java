package app.model;

import androidx.annotation.Keep;

/**
 * The member's details in the verifyAPYOTPFetchDtls reply. The three amounts arrive encrypted
 * with the key derived from the reply's salt header.
 */
@Keep
public class ApplicationDetails {
    public String subName;
    public String pran;
    public String address;
    public String pinCode;
    public String city;
    public String state;
    public String country;
    public String printCharge;
    public String gst;
    public String netAmount;
}
