/*
 * Base class whose hasCredits reports true unless a subclass overrides it.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

public abstract class Model {


    public  boolean hasCredits(){
        return true;
    }
}
