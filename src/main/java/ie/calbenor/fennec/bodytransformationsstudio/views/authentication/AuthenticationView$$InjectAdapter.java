/*
 * Lets the dependency-injection graph build and fill an AuthenticationView. attach asks the Linker
 * for one binding per injected field, plus the members binding of InjectedActivity.
 * getDependencies reports all six as members-injection dependencies. get or injectMembers then
 * reads each binding and assigns the result to the matching field. attach must run before get or
 * injectMembers, since until then every binding field is null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication;

import android.view.inputmethod.InputMethodManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Login;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Recover;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Register;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Inject}-annotated constructors, methods and fields.
 */
public final class AuthenticationView$$InjectAdapter extends Binding<AuthenticationView>
    implements Provider<AuthenticationView>, MembersInjector<AuthenticationView> {
  /**
   * Each field holds the binding that supplies the AuthenticationView field of the same name, and
   * is set only in attach.
   */
  private Binding<InputMethodManager> inputManager;
  private Binding<Login> loginFragment;
  private Binding<Register> registerFragment;
  private Binding<Recover> recoverFragment;
  private Binding<Core> core;
  private Binding<InjectedActivity> supertype;

  public AuthenticationView$$InjectAdapter() {
    // Registers under the class name as provide key and the members/ prefixed name as members key;
    // false marks it as not a singleton, so each get builds a new activity.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView", "members/ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView", false, AuthenticationView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    inputManager = (Binding<InputMethodManager>) linker.requestBinding("android.view.inputmethod.InputMethodManager", AuthenticationView.class, getClass().getClassLoader());
    loginFragment = (Binding<Login>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Login", AuthenticationView.class, getClass().getClassLoader());
    registerFragment = (Binding<Register>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Register", AuthenticationView.class, getClass().getClassLoader());
    recoverFragment = (Binding<Recover>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Recover", AuthenticationView.class, getClass().getClassLoader());
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", AuthenticationView.class, getClass().getClassLoader());
    // Requested by its members/ key, so only InjectedActivity's field injection is reused, not its
    // construction.
    supertype = (Binding<InjectedActivity>) linker.requestBinding("members/ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity", AuthenticationView.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because the no-argument constructor takes no injected values.
    injectMembersBindings.add(inputManager);
    injectMembersBindings.add(loginFragment);
    injectMembersBindings.add(registerFragment);
    injectMembersBindings.add(recoverFragment);
    injectMembersBindings.add(core);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully injected {@code AuthenticationView}.
   */
  @Override
  public AuthenticationView get() {
    // Built with the plain constructor, then every field is filled before it is returned.
    AuthenticationView result = new AuthenticationView();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * Iterating through class hierarchy up to but not including {@code Object}.
   */
  @Override
  public void injectMembers(AuthenticationView object) {
    // Whether each get yields a shared or a fresh instance depends on that binding's own scope.
    object.inputManager = inputManager.get();
    object.loginFragment = loginFragment.get();
    object.registerFragment = registerFragment.get();
    object.recoverFragment = recoverFragment.get();
    object.core = core.get();
    // Runs after this class's own fields, so the superclass fields are set last.
    supertype.injectMembers(object);
  }

}
