package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;

import java.util.List;

public class SlotsResponse extends SimpleResponse {
    /**
     * The key is "time_slots"; absent means null, not an empty list.
     */
    @Expose
    public List<Slot> timeSlots;
}
