package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;

public class SlotResponse extends SimpleResponse {
    /**
     * The JSON key is "time_slot", from the field name by the Gson naming policy.
     */
    @Expose
    public Slot timeSlot;
}
