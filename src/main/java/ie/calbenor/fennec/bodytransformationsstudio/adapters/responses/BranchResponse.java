/*
 * Gson target adding one Branch to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;

public class BranchResponse extends SimpleResponse {
    /**
     * The key is the capitalised "Branch"; when it is absent the field stays null.
     */
    @Expose
    @SerializedName("Branch")
    public Branch branch;
}
