/*
 * Event carrying a Transaction in a public field assigned by the constructor.
 */
package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.Transaction;

public class TransactionEvent {

    public Transaction transaction;

    public TransactionEvent(Transaction pTransaction){
        transaction = pTransaction;
    }

}
