package ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding between the fields in a class and how to inject those fields. This binding injects
 * the {@link java.lang.reflect.Field}s annotated with {@code javax.inject.Inject}.
 */
public final class Recover$$InjectAdapter extends Binding<Recover> implements Provider<Recover>, MembersInjector<Recover> {
  // Injected Fields.
  private Binding<Core> core;
  private Binding<AuthenticationView.InputFocusListener> focusListener;

  public Recover$$InjectAdapter() {
    // The first key is used when a Recover instance itself is requested and the "members/" key
    // when only its fields are injected into an existing instance. false marks the binding as not
    // a singleton, so every get() builds a new Recover.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Recover",
        "members/ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Recover",
        false, Recover.class);
  }

  @Override public void attach(Linker linker) {
    // Linked fields.
    this.core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", Recover.class, getClass().getClassLoader());
    // Keys are fully qualified type names with '$' before nested class names. Both bindings must
    // be attached before get() or injectMembers runs.
    this.focusListener = (Binding<AuthenticationView.InputFocusListener>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView$InputFocusListener", Recover.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Linked fields.
    injectMembersBindings.add(this.core);
    // Both are reported as members-injection dependencies only, because Recover's constructor
    // takes no arguments.
    injectMembersBindings.add(this.focusListener);
  }

  // Provide an instance of the class.
  @Override public Recover get() {
    Recover result = new Recover();
    injectMembers(result);
    return result;
  }

  // Fulfill the class' dependencies.
  @Override
  public void injectMembers(Recover object) {
    object.core = this.core.get();
    // Each call reads the providers again and overwrites both fields.
    object.focusListener = this.focusListener.get();
  }
}
