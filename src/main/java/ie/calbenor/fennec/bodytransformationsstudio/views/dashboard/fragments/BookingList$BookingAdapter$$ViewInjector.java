/*
 * Binds the seven views of one booking row to a BookingAdapter's fields, finding each by id in the
 * given source and casting it to the field's type, so a view of another type raises a
 * ClassCastException. The status field comes from the indicator id, so the error message names the
 * field rather than the id. Each call overwrites the previous values, so the fields hold only the
 * most recently bound row.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellText;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

public class BookingList$BookingAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BookingList.BookingAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.level, "field 'level'");
    target.level = (EventCellText) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (EventCellText) view;
    view = finder.findRequiredView(source, R.id.schedule, "field 'schedule'");
    target.schedule = (EventCellText) view;
    view = finder.findRequiredView(source, R.id.level_icon, "field 'levelIcon'");
    target.levelIcon = (EventCellIcon) view;
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = (GlofoxImage) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'status'");
    target.status = (ImageView) view;
    view = finder.findRequiredView(source, R.id.guests, "field 'guests'");
    target.guests = (GlofoxTextView) view;
  }

  /**
   * Only the seven view fields are cleared; the adapter's core, inflater and format stay set.
   */
  public static void reset(BookingList.BookingAdapter target) {
    target.level = null;
    target.name = null;
    target.schedule = null;
    target.levelIcon = null;
    target.background = null;
    target.status = null;
    target.guests = null;
  }
}
