/*
 * Supplies MembershipPurchase instances to Dagger's object graph as a Binding that also acts as
 * their Provider.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class
        MembershipPurchase$$InjectAdapter extends Binding<MembershipPurchase>
        implements Provider<MembershipPurchase> {

    public MembershipPurchase$$InjectAdapter(){
        // Keys are the class name and its "members/" form; false marks the binding as not
        // singleton, so each get builds anew.
        super("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipPurchase","members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipPurchase",false, MembershipPurchase.class);
    }


    @Override
    public MembershipPurchase get() {
        MembershipPurchase result = new MembershipPurchase();

        return result;
    }
}
