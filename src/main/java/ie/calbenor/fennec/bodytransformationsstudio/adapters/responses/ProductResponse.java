/*
 * Gson target adding one Product to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.store.models.Product;

public class ProductResponse extends SimpleResponse {

    /**
     * The key is the capitalised "Product", not the field name; when it is absent the field stays
     * null.
     */
    @Expose
    @SerializedName("Product")
    public Product product;

}
