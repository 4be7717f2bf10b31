/*
 * Declares one callback by which an implementer is asked to restart.
 */
package ie.calbenor.fennec.bodytransformationsstudio.interfaces;

public interface IRestartRequest {
    public void requestRestart();
}
