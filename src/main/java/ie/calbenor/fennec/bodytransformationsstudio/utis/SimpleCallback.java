/*
 * Receives one selected object of type T through onSelection.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

public interface SimpleCallback<T> {
    public void onSelection(T object);
}
