/*
 * Dagger binding that creates AnnouncementAdapter instances. Core is a constructor argument and
 * LayoutInflater an injected field. get passes Core to the constructor and sets inflater only
 * afterwards, through injectMembers, so the adapter's constructor runs with inflater still null.
 * attach must run first, since both binding fields are null before it.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AnnouncementList$AnnouncementAdapter$$InjectAdapter
        extends Binding<AnnouncementList.AnnouncementAdapter>
        implements Provider<AnnouncementList.AnnouncementAdapter>, MembersInjector<AnnouncementList.AnnouncementAdapter> {
    private Binding<android.view.LayoutInflater> field_inflater;
    private Binding<ie.calbenor.fennec.bodytransformationsstudio.Core> parameter_core;

    public AnnouncementList$AnnouncementAdapter$$InjectAdapter() {
        // The provide key and the members key name the nested class with a dollar sign; false
        // means each get returns a new adapter.
        super("ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.AnnouncementList$AnnouncementAdapter",
                "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.AnnouncementList$AnnouncementAdapter",
                false, AnnouncementList.AnnouncementAdapter.class);
    }

    @Override
    public void attach(Linker linker) {
        parameter_core = (Binding<ie.calbenor.fennec.bodytransformationsstudio.Core>) linker
                .requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", AnnouncementList.AnnouncementAdapter.class, getClass()
                        .getClassLoader());
        field_inflater = (Binding<android.view.LayoutInflater>) linker
                .requestBinding("android.view.LayoutInflater", AnnouncementList.AnnouncementAdapter.class, getClass()
                        .getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Core is needed to call the constructor, so it belongs to the get set. inflater is needed
        // only when members are injected.
        getBindings.add(parameter_core);
        injectMembersBindings.add(field_inflater);

    }

    @Override
    public AnnouncementList.AnnouncementAdapter get() {
        // The order matters: the constructor runs, and its refresh call with it, before inflater
        // is assigned.
        AnnouncementList.AnnouncementAdapter result = new AnnouncementList.AnnouncementAdapter(parameter_core.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AnnouncementList.AnnouncementAdapter object) {
        object.inflater = field_inflater.get();
    }
}
