package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;

public class SlotResponse extends SimpleResponse {
    /**
     * The JSON key is "time_slot", the field name under the parser's lower case with underscores naming.
     */
    @Expose
    public Slot timeSlot;
}
