/*
 * Dagger binding that builds AnnouncementList fragments. attach looks up the Core and nested
 * AnnouncementAdapter bindings by key. get calls the no-argument constructor, then injectMembers
 * copies each binding's value into the fragment's fields. attach must run before get or
 * injectMembers, because both binding fields stay null until then.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

import java.util.Set;

import javax.inject.Provider;

public final class AnnouncementList$$InjectAdapter extends Binding<AnnouncementList>
        implements Provider<AnnouncementList>, MembersInjector<AnnouncementList> {
    private Binding<Core> core;
    private Binding<AnnouncementList.AnnouncementAdapter> adapter;

    public AnnouncementList$$InjectAdapter() {
        // The first key is the one get answers to and the second is the members key used by
        // injectMembers; false means each get builds a new fragment.
        super("ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.AnnouncementList",
                "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.AnnouncementList",
                false, AnnouncementList.class);
    }

    @Override
    public void attach(Linker linker) {
        core = (Binding<Core>) linker
                .requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", AnnouncementList.class, getClass()
                        .getClassLoader());
        adapter = (Binding<AnnouncementList.AnnouncementAdapter>) linker
                .requestBinding("ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.AnnouncementList$AnnouncementAdapter", AnnouncementList.class, getClass()
                        .getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both dependencies are injected into fields, so they go only in the members set; the
        // no-argument constructor needs nothing.
        injectMembersBindings.add(core);
        injectMembersBindings.add(adapter);

    }

    @Override
    public AnnouncementList get() {
        AnnouncementList result = new AnnouncementList();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AnnouncementList object) {
        object.core = core.get();
        object.adapter = adapter.get();
    }
}
