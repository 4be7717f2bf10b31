/*
 * Gson target adding one Event to the shared reply status fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ie.calbenor.fennec.bodytransformationsstudio.models.Event;

public class EventResponse extends SimpleResponse {
    /**
     * The key is the capitalised "Event"; when it is absent the field stays null.
     */
    @Expose
    @SerializedName("Event")
    public Event event;
}
