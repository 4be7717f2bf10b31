package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;

public class SlotResponse extends SimpleResponse {
    /**
     * The JSON key is "timeSlot", matching the field name.
     */
    @Expose
    public Slot timeSlot;
}
