package ie.calbenor.fennec.bodytransformationsstudio.views.authentication;

import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a constructor or field injection.
 */
public final class AuthenticationController$$InjectAdapter extends Binding<AuthenticationController> implements Provider<AuthenticationController> {
  /**
   * Filled in by attach; get fails if attach has not run first.
   */
  private Binding<Core> core;

  public AuthenticationController$$InjectAdapter() {
    // Arguments are the provider key, the members key, a false singleton flag and the bound class.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationController", "members/ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationController", false, AuthenticationController.class);
  }

  /**
   * Used to link dependencies together.
   *
   * @param linker The linker use to link dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // The Core binding is looked up by its class name, with AuthenticationController given as the
    // class that needs it.
    core = (Binding<Core>)linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", AuthenticationController.class, getClass().getClassLoader());
  }

  /**
   * Returns implicit bindings this binding requires.
   *
   * @param getBindings       Implicit bindings for the <code>get</code> method.
   * @param injectMembersBindings Implicit bindings for the <code>injectMembers</code> method.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Core is listed only for get, since the constructor takes it and no fields are injected.
    getBindings.add(core);
  }

  /**
   * Returns a fully injected instance of the class this binding represents.
   *
   * @return A fully injected instance.
   */
  @Override
  public AuthenticationController get() {
    // A new controller is made on each call, and each one registers itself on the bus.
    AuthenticationController result = new AuthenticationController(core.get());
    return result;
  }

}
