/*
 * Declares one paint call for views that redraw themselves on request.
 */
package ie.calbenor.fennec.bodytransformationsstudio.interfaces;

public interface IView {
    public void paint();
}
