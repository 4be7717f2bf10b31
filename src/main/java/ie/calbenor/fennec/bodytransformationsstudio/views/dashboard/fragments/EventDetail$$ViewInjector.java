/*
 * Binds the views of an inflated EventDetail layout to the fragment's fields, and clears them
 * again. inject looks up each view by resource id in the given source and casts it to the field's
 * type. reset sets every one of those same fields back to null. The fields set here must match the
 * view fields declared in EventDetail.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nirhart.parallaxscroll.views.ParallaxScrollView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ActionButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ActionUtilityButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellText;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ThemeLabel;

public class EventDetail$$ViewInjector {
  /**
   * Every lookup is required: if a view with the id is missing from source, the finder fails with
   * the quoted field description. So a layout without any of these ids cannot back EventDetail.
   * The casts throw ClassCastException when the view with that id has another type. bookFrame is
   * the only field kept as a plain View, so any view type works for it.
   */
  public static void inject(ButterKnife.Finder finder, final EventDetail target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'scroll'");
    target.scroll = (ParallaxScrollView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (EventCellText) view;
    view = finder.findRequiredView(source, R.id.schedule, "field 'schedule'");
    target.schedule = (EventCellText) view;
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = (GlofoxImage) view;
    view = finder.findRequiredView(source, R.id.level_icon, "field 'levelIcon'");
    target.levelIcon = (EventCellIcon) view;
    view = finder.findRequiredView(source, R.id.level, "field 'level'");
    target.level = (EventCellText) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.trainers, "field 'trainers'");
    target.trainers = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.facility, "field 'facility'");
    target.facility = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_icon, "field 'shareIcon'");
    target.shareIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.remind_icon, "field 'remindIcon'");
    target.remindIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.book_frame, "field 'bookFrame'");
    target.bookFrame = view;
    view = finder.findRequiredView(source, R.id.book_button, "field 'book'");
    target.book = (ActionButton) view;
    view = finder.findRequiredView(source, R.id.book_price, "field 'price'");
    target.price = (ActionUtilityButton) view;
    view = finder.findRequiredView(source, R.id.eligible, "field 'eligible'");
    target.eligible = (ExpandableListView) view;
    view = finder.findRequiredView(source, R.id.book_buddy, "field 'buddyBtn'");
    target.buddyBtn = (ThemeLabel) view;
  }

  /**
   * Drops every reference that inject took, so the fragment no longer holds views of a discarded
   * layout. Until inject runs again, any access to these fields sees null.
   */
  public static void reset(EventDetail target) {
    target.scroll = null;
    target.name = null;
    target.schedule = null;
    target.background = null;
    target.levelIcon = null;
    target.level = null;
    target.description = null;
    target.trainers = null;
    target.facility = null;
    target.shareIcon = null;
    target.remindIcon = null;
    target.bookFrame = null;
    target.book = null;
    target.price = null;
    target.eligible = null;
    target.buddyBtn = null;
  }
}
