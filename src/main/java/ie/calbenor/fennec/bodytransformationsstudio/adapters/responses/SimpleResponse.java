/*
 * Shared reply status; an absent success key deserialises as false, and absent strings as null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.adapters.responses;

import com.google.gson.annotations.Expose;

public class SimpleResponse {
    @Expose
    public String message;
    @Expose
    public String code;
    @Expose
    public boolean success;
}
