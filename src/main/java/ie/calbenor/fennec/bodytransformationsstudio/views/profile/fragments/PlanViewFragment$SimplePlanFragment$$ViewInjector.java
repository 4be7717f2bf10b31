/*
 * Fills the five views of a single plan page from an inflated layout: its name, price, upfront
 * fee, subscription text and buy button. Each one is cast to the widget type the page expects.
 * Every lookup is required, so a layout lacking any of these ids makes inject fail with an error
 * naming that field. reset sets all five to null so the page holds no view references after
 * teardown.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

public class PlanViewFragment$SimplePlanFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlanViewFragment.SimplePlanFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.upfrontFee, "field 'upfrontFee'");
    target.upfrontFee = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.subscription, "field 'subscription'");
    target.subscription = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.buy, "field 'buy'");
    target.buy = (Button) view;
  }

  public static void reset(PlanViewFragment.SimplePlanFragment target) {
    target.name = null;
    target.price = null;
    target.upfrontFee = null;
    target.subscription = null;
    target.buy = null;
  }
}
