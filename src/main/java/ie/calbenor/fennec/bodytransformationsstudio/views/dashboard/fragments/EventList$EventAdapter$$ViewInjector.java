/*
 * Binds the views of one event row into fields of EventList.EventAdapter: name, schedule,
 * background image, level icon and level text. getView calls inject for each row it builds, so the
 * fields refer to the row built last. reset nulls all five.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellText;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;

public class EventList$EventAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList.EventAdapter target, Object source) {
    View view;
    // Every lookup is required, so the row layout must keep all five ids, each with the custom
    // view type it is cast to.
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
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList.EventAdapter target) {
    target.name = null;
    target.schedule = null;
    target.background = null;
    target.levelIcon = null;
    target.level = null;
  }
}
