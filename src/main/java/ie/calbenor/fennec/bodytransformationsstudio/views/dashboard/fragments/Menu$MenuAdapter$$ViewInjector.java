/*
 * Fills MenuAdapter's featureName and icon fields from a row view by id, casting each one to its
 * component type, and nulls both fields in reset. The fields belong to the adapter, not to a row,
 * so each inject replaces them with the views of the latest row.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class Menu$MenuAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feature_name, "field 'featureName'");
    target.featureName = (ie.calbenor.fennec.bodytransformationsstudio.views.components.DashboardContentText) view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ie.calbenor.fennec.bodytransformationsstudio.views.components.DashboardContentItem) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuAdapter target) {
    target.featureName = null;
    target.icon = null;
  }
}
