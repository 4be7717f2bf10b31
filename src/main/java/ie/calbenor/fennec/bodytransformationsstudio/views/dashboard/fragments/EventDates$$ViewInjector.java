/*
 * Binds the views of the EventDates layout into the fragment's fields and routes clicks on the two
 * buttons to onFabClick and onFab2Click. inject must run on an inflated layout because every
 * lookup is required. reset nulls the five fields again but leaves the click listeners on the
 * views.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.github.fabtransitionactivity.SheetLayout;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class EventDates$$ViewInjector {
  /**
   * target is final so that the anonymous click listeners below can call into it.
   */
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates target, Object source) {
    View view;
    // Each lookup fails with the quoted description when source lacks the id, so a layout that
    // drops any of these five ids breaks injection.
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.strip, "field 'strip'");
    target.strip = (PagerTabStrip) view;
    view = finder.findRequiredView(source, R.id.bottom_sheet, "field 'mSheetLayout'");
    target.mSheetLayout = (SheetLayout) view;
    view = finder.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onFabClick'");
    target.mFab = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onFabClick();
        }
      });
    view = finder.findRequiredView(source, R.id.fab2, "field 'mFab2' and method 'onFab2Click'");
    target.mFab2 = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onFab2Click();
        }
      });
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates target) {
    target.pager = null;
    target.strip = null;
    target.mSheetLayout = null;
    target.mFab = null;
    target.mFab2 = null;
  }
}
