/*
 * Gson data holder with a single @Expose price value stored as a double.
 */
package ie.calbenor.fennec.bodytransformationsstudio.facades;

import com.google.gson.annotations.Expose;

public class PriceFacade {

    @Expose
    public double price;

}
