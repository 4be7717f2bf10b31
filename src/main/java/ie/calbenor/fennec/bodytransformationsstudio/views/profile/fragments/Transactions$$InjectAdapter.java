package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link Transactions}'s constructor and members.
 */
public final class Transactions$$InjectAdapter extends Binding<Transactions>
    implements Provider<Transactions>, MembersInjector<Transactions> {
  /**
   * Linked in attach, and it must be set before get or injectMembers is called.
   */
  private Binding<Core> core;

  public Transactions$$InjectAdapter() {
    super("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Transactions",
        "members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Transactions",
        false,
        Transactions.class);
  }

  /**
   * Used internally by the injector to link dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // The lookup is keyed by Core's fully qualified name, so this string has to change if Core is
    // renamed or moved.
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core",
        Transactions.class, getClass().getClassLoader());
  }

  /**
   * Used internally by the injector to gather all transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Core is a members dependency only, because the constructor has no parameters.
    injectMembersBindings.add(core);
  }

  @Override
  public Transactions get() {
    // The constructor runs with core still null, then the members are injected. onCreate later
    // replaces core anyway.
    Transactions result = new Transactions();
    injectMembers(result);
    return result;
  }

  /**
   * Injects this binding's members on {@code object}.
   */
  @Override
  public void injectMembers(Transactions object) {
    // This assignment is overwritten in onCreate by the application context.
    object.core = core.get();
  }
}
