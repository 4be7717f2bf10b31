/*
 * Binds the five view fields of the Transactions fragment to views in its refresh_list layout, and
 * reset nulls the same five. Each lookup is required, so the layout must hold the list, refresh,
 * back, close and header_trans ids with views of matching types.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon;

public class Transactions$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Transactions target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (ProfileContentIcon) view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = (ProfileContentIcon) view;
    // The field is named header but its id is header_trans, so a rename on either side must keep
    // the two in step.
    view = finder.findRequiredView(source, R.id.header_trans, "field 'header'");
    target.header = (FrameLayout) view;
  }

  public static void reset(Transactions target) {
    target.list = null;
    target.refresh = null;
    target.back = null;
    target.close = null;
    target.header = null;
  }
}
