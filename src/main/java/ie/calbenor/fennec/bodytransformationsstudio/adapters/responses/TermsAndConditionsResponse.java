/*
 * Gson target for terms that arrive as a "Terms" array whose items each wrap one "TermsCondition"
 * object.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.TermsAndConditions;

import java.util.List;

public class TermsAndConditionsResponse extends SimpleResponse {
    @Expose
    @SerializedName("Terms")
    public List<TermsBundle> terms;

    /**
     * Each array item nests the terms under its own key, so callers read them through
     * bundle.termsAndConditions.
     */
    public static class TermsBundle {
        @Expose
        @SerializedName("TermsCondition")
        public TermsAndConditions termsAndConditions;
    }

}
