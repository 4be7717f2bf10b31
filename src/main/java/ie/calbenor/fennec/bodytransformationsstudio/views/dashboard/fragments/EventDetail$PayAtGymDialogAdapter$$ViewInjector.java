/*
 * Binds the label and icon views of one pay-option row into a PayAtGymDialogAdapter, and reset
 * nulls both fields. Both lookups are required, so a row layout without feature_name or icon
 * cannot be used.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class EventDetail$PayAtGymDialogAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EventDetail.PayAtGymDialogAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feature_name, "field 'label'");
    target.label = (TextView) view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) view;
  }

  public static void reset(EventDetail.PayAtGymDialogAdapter target) {
    target.label = null;
    target.icon = null;
  }
}
