/*
 * Binds the group header text and the plan container of one group row to the adapter itself. Each
 * inject therefore overwrites these two fields with the views of the latest row.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class MembershipInfoFragment$MembershipGroupAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipInfoFragment.MembershipGroupAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.plans, "field 'plans'");
    target.plans = (android.widget.LinearLayout) view;
  }

  /**
   * Clears both fields so the adapter no longer holds the last row's views.
   */
  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipInfoFragment.MembershipGroupAdapter target) {
    target.name = null;
    target.plans = null;
  }
}
