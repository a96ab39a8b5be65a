/*
 * Holds the detail view of one grievance token as flat string properties: earlier ticket
 * references, category, entity ids with their descriptions, flags, status, mobile number, dates,
 * transaction id, description and closing remark, plus a list of field errors. Nothing is derived;
 * every value is returned exactly as set and is null until then.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GrievancePrevTokenViewForm {

    /**
     * preTicketNo and preLogTicket are separate fields with no link enforced between them or to
     * tokenNumber.
     */
    private String preTicketNo;
    private String preLogTicket;
    private String tokenNumber;
    private String categDesc;
    /**
     * Id and description fields are set independently, such as entityIdBy and entityBydesc, so a
     * description can be present while its id is null.
     */
    private String entityIdBy;
    private String entityBydesc;
    /**
     * paoOffDesc and praoOffDesc are distinct String fields; mixing them up compiles fine and only
     * shows as wrong data.
     */
    private String paoOffDesc;
    private String entityFordesc;
    private String praoOffDesc;
    private String entityIdFr;
    private String grvcType;
    private String paoAinAgnst;
    private String entityAgnstdesc;
    /**
     * Flags such as escBoolFlag and grvncFlag are Strings, not booleans, so tests must compare
     * text and handle null rather than rely on a default of false.
     */
    private String escBoolFlag;
    private String stsDesc;
    private String mobNo;
    /**
     * Dates here are unparsed strings in whatever format the setter received.
     */
    private String formRcvdDt;
    private String closingTmstmp;
    /**
     * A standalone description string, set independently of escBoolFlag.
     */
    private String escNPSDesc;
    private String transacId;
    private String grvDescription;
    private String closingRem;
    /**
     * Same list instance as passed to setFieldErrors; it is not copied and may be null or empty.
     */
    private List<FieldErrorDTO> fieldErrors;
    private String grvncFlag;


    public String getCategDesc() {
        return categDesc;
    }

    public String getClosingRem() {
        return closingRem;
    }

    public String getClosingTmstmp() {
        return closingTmstmp;
    }

    public String getEntityAgnstdesc() {
        return entityAgnstdesc;
    }

    public String getEntityBydesc() {
        return entityBydesc;
    }

    public String getEntityFordesc() {
        return entityFordesc;
    }

    public String getEntityIdBy() {
        return entityIdBy;
    }

    public String getEntityIdFr() {
        return entityIdFr;
    }

    public String getEscBoolFlag() {
        return escBoolFlag;
    }

    public String getEscNPSDesc() {
        return escNPSDesc;
    }

    public List<FieldErrorDTO> getFieldErrors() {
        return fieldErrors;
    }

    public String getFormRcvdDt() {
        return formRcvdDt;
    }

    public String getGrvDescription() {
        return grvDescription;
    }

    /**
     * grvcType and grvncFlag differ in spelling and are separate fields.
     */
    public String getGrvcType() {
        return grvcType;
    }

    public String getGrvncFlag() {
        return grvncFlag;
    }

    public String getMobNo() {
        return mobNo;
    }

    /**
     * Holds one string; no format or length is checked.
     */
    public String getPaoAinAgnst() {
        return paoAinAgnst;
    }

    public String getPaoOffDesc() {
        return paoOffDesc;
    }

    public String getPraoOffDesc() {
        return praoOffDesc;
    }

    public String getPreLogTicket() {
        return preLogTicket;
    }

    public String getPreTicketNo() {
        return preTicketNo;
    }

    public String getStsDesc() {
        return stsDesc;
    }

    public String getTokenNumber() {
        return tokenNumber;
    }

    public String getTransacId() {
        return transacId;
    }

    public void setCategDesc(String categDesc) {
        this.categDesc = categDesc;
    }

    public void setClosingRem(String closingRem) {
        this.closingRem = closingRem;
    }

    public void setClosingTmstmp(String closingTmstmp) {
        this.closingTmstmp = closingTmstmp;
    }

    public void setEntityAgnstdesc(String entityAgnstdesc) {
        this.entityAgnstdesc = entityAgnstdesc;
    }

    public void setEntityBydesc(String entityBydesc) {
        this.entityBydesc = entityBydesc;
    }

    public void setEntityFordesc(String entityFordesc) {
        this.entityFordesc = entityFordesc;
    }

    public void setEntityIdBy(String entityIdBy) {
        this.entityIdBy = entityIdBy;
    }

    public void setEntityIdFr(String entityIdFr) {
        this.entityIdFr = entityIdFr;
    }

    public void setEscBoolFlag(String escBoolFlag) {
        this.escBoolFlag = escBoolFlag;
    }

    public void setEscNPSDesc(String escNPSDesc) {
        this.escNPSDesc = escNPSDesc;
    }

    public void setFieldErrors(List<FieldErrorDTO> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public void setFormRcvdDt(String formRcvdDt) {
        this.formRcvdDt = formRcvdDt;
    }

    public void setGrvDescription(String grvDescription) {
        this.grvDescription = grvDescription;
    }

    public void setGrvcType(String grvcType) {
        this.grvcType = grvcType;
    }

    public void setGrvncFlag(String grvncFlag) {
        this.grvncFlag = grvncFlag;
    }

    public void setMobNo(String mobNo) {
        this.mobNo = mobNo;
    }

    public void setPaoAinAgnst(String paoAinAgnst) {
        this.paoAinAgnst = paoAinAgnst;
    }

    public void setPaoOffDesc(String paoOffDesc) {
        this.paoOffDesc = paoOffDesc;
    }

    public void setPraoOffDesc(String praoOffDesc) {
        this.praoOffDesc = praoOffDesc;
    }

    public void setPreLogTicket(String preLogTicket) {
        this.preLogTicket = preLogTicket;
    }

    public void setPreTicketNo(String preTicketNo) {
        this.preTicketNo = preTicketNo;
    }

    public void setStsDesc(String stsDesc) {
        this.stsDesc = stsDesc;
    }

    public void setTokenNumber(String tokenNumber) {
        this.tokenNumber = tokenNumber;
    }

    public void setTransacId(String transacId) {
        this.transacId = transacId;
    }
}
