/*
 * Supplies EventList fragments to the Dagger graph and sets their core field. attach must resolve
 * the Core binding first. get makes a fragment with the no-argument constructor and injects it,
 * while injectMembers alone serves fragments built with new, as the day pager does.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

public final class EventList$$InjectAdapter extends Binding<EventList> implements Provider<EventList>, MembersInjector<EventList> {
  private Binding<Core> core;

  public EventList$$InjectAdapter() {
    super("ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList", "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList", false, EventList.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", EventList.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Core goes into a field, so it is listed as a members dependency rather than a constructor
    // one.
    injectMembersBindings.add(core);
  }

  @Override
  public EventList get() {
    EventList result = new EventList();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventList object) {
    object.core = core.get();
  }

}
