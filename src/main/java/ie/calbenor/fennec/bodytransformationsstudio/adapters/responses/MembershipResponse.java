/*
 * Gson target adding a memberships list to the shared status fields; a missing key leaves it null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.models.Membership;

import java.util.List;

public class MembershipResponse extends SimpleResponse {
    @Expose
    public List<Membership> memberships;
}
