/*
 * Gson target adding one Program to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.Program;

public class ProgramResponse extends SimpleResponse {
    /**
     * The key is the capitalised "Program"; when it is absent the field stays null.
     */
    @Expose
    @SerializedName("Program")
    public Program program;
}
