/*
 * Gson target adding one User to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.User;

public class UserResponse extends SimpleResponse {
    /**
     * The key is the capitalised "User"; when it is absent the field stays null.
     */
    @Expose
    @SerializedName("User")
    public User user;
}
