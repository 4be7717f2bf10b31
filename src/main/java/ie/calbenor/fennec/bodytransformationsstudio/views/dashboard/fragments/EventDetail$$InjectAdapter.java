/*
 * Lets the Dagger object graph create EventDetail fragments. The binding is keyed by the class
 * name, with a "members/" key for member injection, and is not a singleton, so each get() call
 * returns a new instance.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDetail's constructor.
 */
public final class EventDetail$$InjectAdapter extends Binding<EventDetail> implements Provider<EventDetail> {

  public EventDetail$$InjectAdapter() {
    super("ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDetail", "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDetail", false, EventDetail.class);
  }

  @Override public EventDetail get() {
    EventDetail result = new EventDetail();
    return result;
  }

}
