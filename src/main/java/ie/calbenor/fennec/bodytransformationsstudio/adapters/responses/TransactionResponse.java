/*
 * Gson target for a "data" array whose items each wrap one transaction under a "StripeCharge" key.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.Transaction;

import java.util.List;

public class TransactionResponse extends SimpleResponse {
    @Expose
    public List<TransactionBundle> data;

    /**
     * Needed because every array item nests the charge under its own key; callers read
     * bundle.transaction.
     */
    public static class TransactionBundle {
        @Expose
        @SerializedName("StripeCharge")
        public Transaction transaction;
    }
}
