/*
 * Holds two TransactionData lists, one per tier; each is stored by reference and is null until
 * set, so callers must check before iterating.
 */
package nsdl.npslite.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LastTransactyionForm {

    private List<TransactionData> tier1List;
    private List<TransactionData> tier2List;

    public List<TransactionData> getTier1List() {
        return tier1List;
    }

    public List<TransactionData> getTier2List() {
        return tier2List;
    }

    public void setTier1List(List<TransactionData> tier1List) {
        this.tier1List = tier1List;
    }

    public void setTier2List(List<TransactionData> tier2List) {
        this.tier2List = tier2List;
    }
}
