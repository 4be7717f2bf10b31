/*
 * Gson target adding one Booking to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;

public class BookingResponse extends SimpleResponse {
    /**
     * The key is the capitalised "Booking"; when it is absent the field stays null.
     */
    @SerializedName("Booking")
    @Expose
    public Booking booking;
}
