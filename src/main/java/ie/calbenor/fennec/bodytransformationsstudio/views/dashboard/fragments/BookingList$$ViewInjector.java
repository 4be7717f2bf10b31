/*
 * Binds the three views of the booking list layout to a BookingList's fields by id, looking each
 * one up in the given source through the Finder; a required view that is not found fails with the
 * field name in its message. reset clears the same fields so the fragment no longer holds the
 * views.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BookingList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BookingList target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (StickyListHeadersListView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = (TextView) view;
  }

  public static void reset(BookingList target) {
    target.refresh = null;
    target.list = null;
    target.empty = null;
  }
}
