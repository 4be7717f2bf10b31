/*
 * Supplies EventDates fragments to the Dagger object graph and fills their core field. The linker
 * calls attach first to resolve the Core binding. get then builds a fragment with the no-argument
 * constructor and passes it through injectMembers, so Core must be bound before either is used.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

public final class EventDates$$InjectAdapter extends Binding<EventDates> implements Provider<EventDates>, MembersInjector<EventDates> {
  private Binding<Core> core;

  public EventDates$$InjectAdapter() {
    // Registered under both a provide key and a members key and not as a singleton, so each get
    // returns a new fragment.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates", "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates", false, EventDates.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", EventDates.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(core);
  }

  @Override
  public EventDates get() {
    EventDates result = new EventDates();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventDates object) {
    object.core = core.get();
  }

}
