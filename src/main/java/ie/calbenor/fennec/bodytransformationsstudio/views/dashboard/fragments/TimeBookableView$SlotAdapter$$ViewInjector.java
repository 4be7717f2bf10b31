/*
 * Binds and clears the SlotAdapter's two row fields: the start-time text and the slot_layer frame,
 * stored as frame. The fields live on the adapter itself, not on a per-row holder, so each inject
 * replaces the references from the previous row.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

public class TimeBookableView$SlotAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.TimeBookableView.SlotAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start, "field 'start'");
    target.start = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.slot_layer, "field 'frame'");
    target.frame = (FrameLayout) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.TimeBookableView.SlotAdapter target) {
    target.start = null;
    target.frame = null;
  }
}
