/*
 * Gson target carrying the purchase code string returned alongside the shared status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductBuyResponse extends SimpleResponse {
    @Expose
    @SerializedName("purchase_code")
    public String purchaseCode;
}
