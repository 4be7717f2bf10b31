/*
 * Binds TransactionDetail's date and message fields to views in the notification_detail layout
 * that fragment inflates, and clears them again.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

public class TransactionDetail$$ViewInjector {
  /**
   * Both lookups are required. A missing id throws, and a view that is not a ProfileContentText
   * fails its cast.
   */
  public static void inject(ButterKnife.Finder finder, final TransactionDetail target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notification_date, "field 'date'");
    target.date = (ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.notification_message, "field 'message'");
    target.message = (ProfileContentText) view;
  }

  public static void reset(TransactionDetail target) {
    target.date = null;
    target.message = null;
  }
}
