package ie.calbenor.fennec.bodytransformationsstudio.views.authentication;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Inject}-annotated constructors, methods and fields.
 */
public final class AuthenticationView$InputFocusListener$$InjectAdapter extends Binding<AuthenticationView.InputFocusListener>
    implements Provider<AuthenticationView.InputFocusListener>, MembersInjector<AuthenticationView.InputFocusListener> {
  /**
   * The only injected field; the constructor takes no arguments.
   */
  private Binding<Core> core;

  public AuthenticationView$InputFocusListener$$InjectAdapter() {
    // false means each get() returns a new listener instead of a shared one.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView$InputFocusListener", "members/ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView$InputFocusListener", false, AuthenticationView.InputFocusListener.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", AuthenticationView.InputFocusListener.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(core);
  }

  /**
   * Returns the fully injected {@code AuthenticationView$InputFocusListener}.
   */
  @Override
  public AuthenticationView.InputFocusListener get() {
    // Built through the empty @Inject constructor, and core is set afterwards, so core stays null
    // until injectMembers has run.
    AuthenticationView.InputFocusListener result = new AuthenticationView.InputFocusListener();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * Iterating through class hierarchy up to but not including {@code Object}.
   */
  @Override
  public void injectMembers(AuthenticationView.InputFocusListener object) {
    object.core = core.get();
  }

}
