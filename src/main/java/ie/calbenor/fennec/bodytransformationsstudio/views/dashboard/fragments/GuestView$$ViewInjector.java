/*
 * Binds the seven widget fields of GuestView to the views of an inflated dialog layout, and clears
 * them again. inject looks up each view by its id through the finder, which throws with the quoted
 * field name in its message when a required view is absent, then casts it to the field's widget
 * type. A layout widget of a different class makes that cast throw ClassCastException during
 * injection. reset sets every bound field back to null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class GuestView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.GuestView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guest_credits, "field 'creditsText'");
    target.creditsText = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.guest_price, "field 'priceText'");
    target.priceText = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.guest_total, "field 'totalText'");
    target.totalText = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.guest_accept_btn, "field 'acceptBtn'");
    target.acceptBtn = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ThemeLabel) view;
    view = finder.findRequiredView(source, R.id.guest_decrement, "field 'decrement'");
    target.decrement = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ClubInfoIcon) view;
    view = finder.findRequiredView(source, R.id.guest_increment, "field 'increment'");
    target.increment = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ClubInfoIcon) view;
    view = finder.findRequiredView(source, R.id.guest_credit_layout, "field 'creditLayout'");
    target.creditLayout = (android.widget.LinearLayout) view;
  }

  /**
   * Drops all seven view references, so any use of these fields after a reset sees null rather
   * than a view from the old layout.
   */
  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.GuestView target) {
    target.creditsText = null;
    target.priceText = null;
    target.totalText = null;
    target.acceptBtn = null;
    target.decrement = null;
    target.increment = null;
    target.creditLayout = null;
  }
}
