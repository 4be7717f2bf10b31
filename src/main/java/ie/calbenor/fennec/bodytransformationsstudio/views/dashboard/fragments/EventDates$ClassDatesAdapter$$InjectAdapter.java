/*
 * Fills the core field of EventDates.ClassDatesAdapter from the Dagger graph. It offers only
 * members injection, because callers build the adapter themselves with a FragmentManager and a day
 * count. attach must resolve the Core binding before injectMembers runs.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

public final class EventDates$ClassDatesAdapter$$InjectAdapter extends Binding<EventDates.ClassDatesAdapter> implements MembersInjector<EventDates.ClassDatesAdapter> {
  private Binding<Core> core;

  public EventDates$ClassDatesAdapter$$InjectAdapter() {
    // A null provide key means the graph cannot create this adapter; code builds it with new and
    // then injects it, as EventDates.onCreate does.
    super(null, "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates$ClassDatesAdapter", false, EventDates.ClassDatesAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", EventDates.ClassDatesAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(core);
  }

  @Override
  public void injectMembers(EventDates.ClassDatesAdapter object) {
    object.core = core.get();
  }

}
