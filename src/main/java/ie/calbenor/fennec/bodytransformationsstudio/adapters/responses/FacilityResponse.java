/*
 * Gson target adding one Facility to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.Facility;

public class FacilityResponse extends SimpleResponse {
    /**
     * The key is the capitalised "Facility", not the field name; when it is absent the field stays
     * null.
     */
    @SerializedName("Facility")
    @Expose
    public Facility facility;
}
