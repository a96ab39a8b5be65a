/*
 * Carries one tier's account summary as flat properties: an identifier, contribution and pension
 * amounts, two tier statuses, several flags, contact details, six address lines, four pop-prefixed
 * values each paired with a Label field, and a nominee list. Amounts and statuses are Strings, so
 * callers get them exactly as set and must parse any number themselves; none is computed or
 * validated here. Each getter returns the stored reference, and every field is null until its
 * setter runs.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AccSumTierData {

    /**
     * Stored by reference; changes made through the list from the getter show up in this object
     * too, and it is null until set.
     */
    private List<NomineeForm> nomineeList;
    /**
     * Each pop-prefixed value field has a matching Label field holding its own string; the two are
     * set separately, so one may be present while the other is null.
     */
    private  String popName;
    private  String popNameLabel;
    private  String popRegNo;
    private  String popRegNoLabel;
    private  String popSPName;
    private  String popSPNameLabel;
    private  String popSPRegNo;
    private  String popSPRegNoLabel;
    private String pran;
    private String contriFrequency;
    /**
     * Amounts are kept as text, so any separators or decimals are whatever the setter received;
     * convert before arithmetic and expect a parse failure on null or non-numeric text.
     */
    private String pensionAmt;
    private String contriAmt ;
    /**
     * The two tier statuses are independent fields with no rule tying one to the other.
     */
    private String tier1Sts;
    private String tier2Sts;
    private String iraStatus;
    private String sectorType;
    /**
     * Flags here are free strings; no set of allowed values is enforced.
     */
    private String apyFlag;
    private  String schemeChoice;
    private String userName;
    private String emailId;
    private String mobNumber ;
    /**
     * The address is split over addLine1 to addLine6; lines are not joined or trimmed, so an empty
     * line stays empty and an unset one is null.
     */
    private  String addLine1;
    private  String addLine2;
    private  String addLine3;
    private  String addLine4;
    private  String addLine5;
    private String addLine6;


    public String getAddLine1() {
        return addLine1;
    }

    public String getAddLine2() {
        return addLine2;
    }

    public String getAddLine3() {
        return addLine3;
    }

    public String getAddLine4() {
        return addLine4;
    }

    public String getAddLine5() {
        return addLine5;
    }

    public String getAddLine6() {
        return addLine6;
    }

    public String getApyFlag() {
        return apyFlag;
    }

    public String getContriAmt() {
        return contriAmt;
    }

    public String getContriFrequency() {
        return contriFrequency;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getIraStatus() {
        return iraStatus;
    }

    public String getMobNumber() {
        return mobNumber;
    }

    public List<NomineeForm> getNomineeList() {
        return nomineeList;
    }

    public String getPensionAmt() {
        return pensionAmt;
    }

    public String getPopName() {
        return popName;
    }

    public String getPopNameLabel() {
        return popNameLabel;
    }

    public String getPopRegNo() {
        return popRegNo;
    }

    public String getPopRegNoLabel() {
        return popRegNoLabel;
    }

    public String getPopSPName() {
        return popSPName;
    }

    public String getPopSPNameLabel() {
        return popSPNameLabel;
    }

    public String getPopSPRegNo() {
        return popSPRegNo;
    }

    public String getPopSPRegNoLabel() {
        return popSPRegNoLabel;
    }

    public String getPran() {
        return pran;
    }

    public String getSchemeChoice() {
        return schemeChoice;
    }

    public String getSectorType() {
        return sectorType;
    }

    public String getTier1Sts() {
        return tier1Sts;
    }

    public String getTier2Sts() {
        return tier2Sts;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddLine1(String addLine1) {
        this.addLine1 = addLine1;
    }

    public void setAddLine2(String addLine2) {
        this.addLine2 = addLine2;
    }

    public void setAddLine3(String addLine3) {
        this.addLine3 = addLine3;
    }

    public void setAddLine4(String addLine4) {
        this.addLine4 = addLine4;
    }

    public void setAddLine5(String addLine5) {
        this.addLine5 = addLine5;
    }

    public void setAddLine6(String addLine6) {
        this.addLine6 = addLine6;
    }

    public void setApyFlag(String apyFlag) {
        this.apyFlag = apyFlag;
    }

    public void setContriAmt(String contriAmt) {
        this.contriAmt = contriAmt;
    }

    public void setContriFrequency(String contriFrequency) {
        this.contriFrequency = contriFrequency;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setIraStatus(String iraStatus) {
        this.iraStatus = iraStatus;
    }

    public void setMobNumber(String mobNumber) {
        this.mobNumber = mobNumber;
    }

    public void setNomineeList(List<NomineeForm> nomineeList) {
        this.nomineeList = nomineeList;
    }

    public void setPensionAmt(String pensionAmt) {
        this.pensionAmt = pensionAmt;
    }

    public void setPopName(String popName) {
        this.popName = popName;
    }

    public void setPopNameLabel(String popNameLabel) {
        this.popNameLabel = popNameLabel;
    }

    public void setPopRegNo(String popRegNo) {
        this.popRegNo = popRegNo;
    }

    public void setPopRegNoLabel(String popRegNoLabel) {
        this.popRegNoLabel = popRegNoLabel;
    }

    public void setPopSPName(String popSPName) {
        this.popSPName = popSPName;
    }

    public void setPopSPNameLabel(String popSPNameLabel) {
        this.popSPNameLabel = popSPNameLabel;
    }

    public void setPopSPRegNo(String popSPRegNo) {
        this.popSPRegNo = popSPRegNo;
    }

    public void setPopSPRegNoLabel(String popSPRegNoLabel) {
        this.popSPRegNoLabel = popSPRegNoLabel;
    }

    public void setPran(String pran) {
        this.pran = pran;
    }

    public void setSchemeChoice(String schemeChoice) {
        this.schemeChoice = schemeChoice;
    }

    public void setSectorType(String sectorType) {
        this.sectorType = sectorType;
    }

    public void setTier1Sts(String tier1Sts) {
        this.tier1Sts = tier1Sts;
    }

    public void setTier2Sts(String tier2Sts) {
        this.tier2Sts = tier2Sts;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
