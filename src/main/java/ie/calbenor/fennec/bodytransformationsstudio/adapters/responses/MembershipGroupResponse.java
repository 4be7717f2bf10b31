/*
 * Gson target adding a list of membership groups to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.MembershipGroup;

import java.util.List;

public class MembershipGroupResponse extends SimpleResponse {
    /**
     * SerializedName pins the camel-case key "membershipGroups", so it is matched as written
     * rather than through any naming policy.
     */
    @Expose
    @SerializedName("membershipGroups")
    public List<MembershipGroup> membershipGroups;
}
