/*
 * Gson data holder carrying an item's id and label, both marked @Expose.
 */
package ie.calbenor.fennec.bodytransformationsstudio.facades;

import com.google.gson.annotations.Expose;

public class ItemFacade {
    @Expose
    public String id;

    @Expose
    public String label;

}
