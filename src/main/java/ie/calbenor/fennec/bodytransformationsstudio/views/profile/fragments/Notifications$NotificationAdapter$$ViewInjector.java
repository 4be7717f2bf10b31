/*
 * Looks up the message and date text views of one notification row and stores them in the
 * adapter's fields, so each call replaces the previous row's references. reset clears both. A
 * missing id makes inject fail with an error naming the field.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

public class Notifications$NotificationAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Notifications.NotificationAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = (ProfileContentText) view;
  }

  public static void reset(Notifications.NotificationAdapter target) {
    target.message = null;
    target.date = null;
  }
}
