/*
 * Binds the three views of the EventList layout into the fragment's list, refresh and empty
 * fields, and reset nulls them again. Every lookup is required, so a layout lacking any of these
 * ids fails during inject.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class EventList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList target, Object source) {
    View view;
    // The quoted text names the field in the failure message.
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = (ImageView) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList target) {
    target.list = null;
    target.refresh = null;
    target.empty = null;
  }
}
