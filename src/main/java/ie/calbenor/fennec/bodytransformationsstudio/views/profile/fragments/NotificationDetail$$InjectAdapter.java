/*
 * Registers NotificationDetail with Dagger: the Binding is keyed by the class name and its
 * "members/" form, is marked not singleton, and get builds a new instance each time.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class
        NotificationDetail$$InjectAdapter extends Binding<NotificationDetail>
        implements Provider<NotificationDetail> {

    public NotificationDetail$$InjectAdapter(){
        super("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.NotificationDetail","members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.NotificationDetail",false, NotificationDetail.class);
    }


    @Override
    public NotificationDetail get() {
        // The notification field is left null here.
        NotificationDetail result = new NotificationDetail();

        return result;
    }
}
