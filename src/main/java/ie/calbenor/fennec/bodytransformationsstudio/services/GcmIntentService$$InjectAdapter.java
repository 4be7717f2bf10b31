/*
 * Dagger binding for GcmIntentService: the super call registers it under a provider key and a
 * members key, and get() builds each instance with the plain constructor.
 */
package ie.calbenor.fennec.bodytransformationsstudio.services;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A class used by Dagger to inject the dependencies of GcmIntentService
 */
public final class GcmIntentService$$InjectAdapter extends Binding<GcmIntentService> implements Provider<GcmIntentService> {

    public GcmIntentService$$InjectAdapter() {
        super("ie.calbenor.fennec.bodytransformationsstudio.services.GcmIntentService", "members/ie.calbenor.fennec.bodytransformationsstudio.services.GcmIntentService", false, GcmIntentService.class);
    }

    @Override
    public GcmIntentService get() {
        // No members are injected here; the service sets its own core field in onCreate.
        GcmIntentService result = new GcmIntentService();
        return result;
    }

}
