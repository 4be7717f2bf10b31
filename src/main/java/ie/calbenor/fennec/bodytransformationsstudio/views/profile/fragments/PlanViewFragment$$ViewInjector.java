/*
 * Binds the plan fragment's ViewPager from its inflated layout into the pager field and clears it
 * on reset. inject fails with an error naming the field when the pager id is missing.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class PlanViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlanViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  public static void reset(PlanViewFragment target) {
    target.pager = null;
  }
}
