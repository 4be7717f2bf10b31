package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link Profile}'s constructor and members.
 */
public final class Profile$$InjectAdapter extends Binding<Profile>
    implements Provider<Profile>, MembersInjector<Profile> {
  /**
   * This stays null until attach links it, and injectMembers relies on that having happened first.
   */
  private Binding<Core> core;

  public Profile$$InjectAdapter() {
    super("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Profile",
        "members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Profile", false,
        Profile.class);
  }

  /**
   * Used internally by the injector to link dependencies.
   */
  @Override
  public void attach(Linker linker) {
    // The key is the fully qualified Core class name, so renaming or moving Core means changing
    // this string too.
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core",
        Profile.class, getClass().getClassLoader());
  }

  /**
   * Used internally by the injector to gather all transitive dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Core is listed only as a members dependency, because the constructor takes no arguments.
    injectMembersBindings.add(core);
  }

  @Override
  public Profile get() {
    // The constructor is called first and the fields are filled afterwards, so core is unset while
    // the constructor runs.
    Profile result = new Profile();
    injectMembers(result);
    return result;
  }

  /**
   * Injects this binding's members on {@code object}.
   */
  @Override
  public void injectMembers(Profile object) {
    object.core = core.get();
  }
}
