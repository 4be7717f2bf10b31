/*
 * Builds EventList.EventAdapter through its constructor, passing the Core from the Dagger graph.
 * Core is a constructor dependency here, so it goes into getBindings, and attach must resolve it
 * before get is called.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

public final class EventList$EventAdapter$$InjectAdapter extends Binding<EventList.EventAdapter> implements Provider<EventList.EventAdapter> {
  private Binding<Core> core;

  public EventList$EventAdapter$$InjectAdapter() {
    // Not a singleton, so each get returns a new adapter. No members injector is offered, because
    // the adapter's own view fields are bound per row by ButterKnife rather than by the graph.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList$EventAdapter", "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList$EventAdapter", false, EventList.EventAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", EventList.EventAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(core);
  }

  @Override
  public EventList.EventAdapter get() {
    EventList.EventAdapter result = new EventList.EventAdapter(core.get());
    return result;
  }

}
