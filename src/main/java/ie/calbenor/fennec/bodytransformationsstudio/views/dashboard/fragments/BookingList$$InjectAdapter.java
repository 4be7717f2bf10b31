/*
 * Gives Dagger a way to create BookingList fragments and to set their Core field. attach must run
 * before get or injectMembers, because it looks up the Core binding from the Linker by its key.
 * getDependencies reports that binding as needed for member injection only. get builds the
 * fragment with its no-argument constructor and then injects it.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

public final class BookingList$$InjectAdapter extends Binding<BookingList> implements Provider<BookingList>, MembersInjector<BookingList> {
  private Binding<Core> core;

  public BookingList$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key; false marks the
    // binding as not a singleton.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.BookingList", "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.BookingList", false, BookingList.class);
  }

  @Override
  public void attach(Linker linker) {
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", BookingList.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(core);
  }

  @Override
  public BookingList get() {
    BookingList result = new BookingList();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BookingList object) {
    object.core = core.get();
  }

}
