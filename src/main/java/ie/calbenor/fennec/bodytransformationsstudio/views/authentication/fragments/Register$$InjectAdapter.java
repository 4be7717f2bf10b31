/*
 * Supplies Register instances to Dagger's object graph and fills their focusListener field. The
 * linker calls attach first, which resolves the InputFocusListener binding by its key.
 * getDependencies then reports that binding. get builds a Register with the no-argument
 * constructor and hands it to injectMembers, which copies the listener out of the binding. attach
 * must run before get or injectMembers, or focusListener is still null there.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<Register>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.</li>
 * </ul>
 */
public final class Register$$InjectAdapter extends Binding<Register> implements Provider<Register>, MembersInjector<Register> {
    private Binding<AuthenticationView.InputFocusListener> focusListener;

    public Register$$InjectAdapter() {
        // The first key serves requests for Register itself and the "members/" key serves
        // field-only injection; false marks the binding as not a singleton, so each get builds a
        // new Register.
        super("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Register", "members/ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Register", false, Register.class);
    }

    @Override public void attach(Linker linker) {
        focusListener = (Binding<AuthenticationView.InputFocusListener>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView$InputFocusListener", Register.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The listener is filled into a field rather than passed to the constructor, so it belongs
        // in injectMembersBindings and not in getBindings.
        injectMembersBindings.add(focusListener);
    }

    @Override public Register get() {
        Register result = new Register();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(Register object) {
        object.focusListener = focusListener.get();
    }

}
