/*
 * Binds the notification date and message text views of NotificationDetail from its layout, and
 * nulls both in reset.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

public class
        NotificationDetail$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final NotificationDetail target, Object source) {
        // Throws naming 'date' if R.id.notification_date is missing; message is then left unbound.
        View view = finder.findRequiredView(source, R.id.notification_date, "field 'date'");
        target.date = (ProfileContentText)view;

        view = finder.findRequiredView(source, R.id.notification_message, "field 'message'");
        target.message = (ProfileContentText)view;
    }

    public static void reset(NotificationDetail target) {
        // After reset both fields stay null until inject runs again.
        target.date = null;
        target.message = null;
    }
}
