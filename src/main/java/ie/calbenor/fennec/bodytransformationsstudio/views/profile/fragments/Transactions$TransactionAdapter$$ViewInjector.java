/*
 * Points the transaction adapter's message and date fields at the views of one notification_row.
 * getView calls this for every row it binds, so the fields refer to the row bound most recently.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

public class Transactions$TransactionAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Transactions.TransactionAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = (ProfileContentText) view;
  }

  public static void reset(Transactions.TransactionAdapter target) {
    target.message = null;
    target.date = null;
  }
}
