/*
 * Gson target adding a users list to the shared status fields; a missing key leaves it null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.models.User;

import java.util.List;

public class UsersResponse extends SimpleResponse {
    @Expose
    public List<User> users;
}
