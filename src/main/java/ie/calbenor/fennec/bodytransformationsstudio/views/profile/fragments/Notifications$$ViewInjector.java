/*
 * Binds the Notifications fragment's list and pull-to-refresh views from an inflated layout into
 * its fields, and clears them again. inject fails when either id is absent, and the error names
 * the field. reset drops both view references.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class Notifications$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Notifications target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) view;
  }

  public static void reset(Notifications target) {
    target.list = null;
    target.refresh = null;
  }
}
