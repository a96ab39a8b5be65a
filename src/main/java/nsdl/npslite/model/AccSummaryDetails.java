/*
 * Holds two tier summaries of the same AccSumTierData type; either may be null when only one is
 * set.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

@Keep
public class AccSummaryDetails {
    private AccSumTierData tier1Summary;
    private AccSumTierData tier2Summary;

    /**
     * Accessor suffix 1 reads tier1Summary and suffix 2 reads tier2Summary.
     */
    public AccSumTierData getAccSumTierData1() {
        return tier1Summary;
    }

    public AccSumTierData getAccSumTierData2() {
        return tier2Summary;
    }

    public void setAccSumTierData1(AccSumTierData tier1Summary) {
        this.tier1Summary = tier1Summary;
    }

    public void setAccSumTierData2(AccSumTierData tier2Summary) {
        this.tier2Summary = tier2Summary;
    }
}
