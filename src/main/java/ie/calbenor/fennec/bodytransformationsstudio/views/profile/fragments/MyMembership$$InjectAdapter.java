/*
 * Hands Dagger a fresh MyMembership from its no-argument constructor on each get call, as an
 * unscoped Binding keyed by the class name.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class
        MyMembership$$InjectAdapter extends Binding<MyMembership>
        implements Provider<MyMembership> {

    public MyMembership$$InjectAdapter(){
        super("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MyMembership","members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MyMembership",false, MyMembership.class);
    }


    @Override
    public MyMembership get() {
        // No fields are injected; shortCut starts false.
        MyMembership result = new MyMembership();

        return result;
    }
}
