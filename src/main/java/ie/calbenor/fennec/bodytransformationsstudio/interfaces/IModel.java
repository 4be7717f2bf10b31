/*
 * Contract for models that store themselves with save and remove themselves with delete.
 */
package ie.calbenor.fennec.bodytransformationsstudio.interfaces;

public interface IModel {
    public void save();

    public void delete();
}
