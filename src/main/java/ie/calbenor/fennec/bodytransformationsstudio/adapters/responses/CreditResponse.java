/*
 * Gson target adding the user's credits to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.credits.Credit;

import java.util.Collection;

public class CreditResponse extends SimpleResponse {
    /**
     * The key is "user_credits"; declared as a Collection, so callers get iteration and size but
     * no index access.
     */
    @Expose
    @SerializedName("user_credits")
    public Collection<Credit> userCredits;
}
