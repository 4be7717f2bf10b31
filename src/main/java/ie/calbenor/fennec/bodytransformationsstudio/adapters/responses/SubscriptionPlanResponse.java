/*
 * Gson target adding a list of subscription plans to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.SubscriptionPlan;

import java.util.List;

public class SubscriptionPlanResponse extends SimpleResponse {
    /**
     * SerializedName pins the camel-case key "subscriptionPlans", so it is matched as written
     * rather than through any naming policy.
     */
    @Expose
    @SerializedName("subscriptionPlans")
    public List<SubscriptionPlan> subscriptionPlans;
}
