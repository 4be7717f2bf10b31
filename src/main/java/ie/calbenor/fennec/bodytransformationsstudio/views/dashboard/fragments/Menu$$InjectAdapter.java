/*
 * A Dagger binding that creates Menu instances and fills their core field. attach has to run
 * first, to get the Core binding from the linker. getDependencies reports that binding as a
 * members-injection dependency. get builds a Menu with its no-argument constructor and then calls
 * injectMembers, which stores the Core from that binding.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link Menu}'s members.
 */
public final class Menu$$InjectAdapter extends Binding<Menu> implements Provider<Menu>, MembersInjector<Menu> {
  private Binding<Core> core;

  public Menu$$InjectAdapter() {
    // The two keys name this binding for provision and for members injection. false marks it as
    // not a singleton, so each get returns a new Menu.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu", "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu", false, Menu.class);
  }

  @Override public void attach(Linker linker) {
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", Menu.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(core);
  }

  @Override public Menu get() {
    Menu result = new Menu();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(Menu object) {
    object.core = core.get();
  }

}
