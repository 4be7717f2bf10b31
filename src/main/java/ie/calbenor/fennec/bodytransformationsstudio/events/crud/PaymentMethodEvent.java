/*
 * Event carrying a PaymentMethod in the public field method, assigned by the constructor.
 */
package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.PaymentMethod;

public class PaymentMethodEvent {

    public PaymentMethod method;

    public PaymentMethodEvent(PaymentMethod pMethod){
        method = pMethod;
    }

}
