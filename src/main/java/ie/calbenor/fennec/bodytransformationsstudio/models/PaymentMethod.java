/*
 * Keeps a summary of the user's card, built from a Stripe token, in the local table. The static
 * save copies the last four digits, expiry, brand and token id, then calls the instance save,
 * which attaches the card to the current user, saves that user, stores this row and posts a
 * PaymentMethodEvent.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.stripe.android.model.Token;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.PaymentMethodEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

@DatabaseTable
public class PaymentMethod implements IModel {

    private static RuntimeExceptionDao<PaymentMethod,String> dao =  Core.instance.getDao(PaymentMethod.class);

    public static enum TYPE{
        VISA,
        MASTERCARD,
        AMERICAN,
        DISCOVER,
        DINERS,
        JCB,
        DEFAULT
    }

    @DatabaseField(id = true)
    public String id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User user;

    @DatabaseField
    public Integer month;

    @DatabaseField
    public Integer year;

    @DatabaseField
    public TYPE type;

    @DatabaseField
    public String lastDigits;

    @DatabaseField
    public boolean synced;

    /**
     * Joins month and year with a slash and no padding, so month 3 gives "3/" followed by the
     * year; null if either part is missing.
     */
    public String getExpirity(){
        if(month != null && year != null){
            return month + "/" + year;
        }else{
            return null;
        }

    }

    public static PaymentMethod save(Core core,Token token){
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.lastDigits = token.getCard().getLast4();
        paymentMethod.month = token.getCard().getExpMonth();
        paymentMethod.year = token.getCard().getExpYear();
        // Brands are matched by substring of the lowercased type, checked in this order; a null or
        // unmatched type falls through to DEFAULT below.
        if(token.getCard().getType() != null) {
            String t = token.getCard().getType().toLowerCase();
            if (t.contains("visa")) {
                paymentMethod.type = PaymentMethod.TYPE.VISA;
            } else if (t.contains("master")) {
                paymentMethod.type = PaymentMethod.TYPE.MASTERCARD;
            } else if (t.contains("american")) {
                paymentMethod.type = PaymentMethod.TYPE.AMERICAN;
            } else if (t.contains("discover")) {
                paymentMethod.type = PaymentMethod.TYPE.DISCOVER;
            } else if (t.contains("diners")) {
                paymentMethod.type = PaymentMethod.TYPE.DINERS;
            } else if (t.contains("jcb")) {
                paymentMethod.type = PaymentMethod.TYPE.JCB;
            }
        }

        if(paymentMethod.type == null){
            paymentMethod.type = PaymentMethod.TYPE.DEFAULT;
        }

        // The token id becomes the primary key, so saving the same token again updates the
        // existing row.
        paymentMethod.id = token.getId();
        paymentMethod.user = core.user;
        paymentMethod.save();
        return paymentMethod;
    }

    @Override
    public void save() {
        // With no current user nothing is stored and no event is posted, though the static save
        // still returns the object.
        if(Core.instance.user != null) {
            Core.instance.user.paymentMethod = this;
            Core.instance.user.save();
            dao.createOrUpdate(this);
            Core.instance.bus.post(new PaymentMethodEvent(this));
        }
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
