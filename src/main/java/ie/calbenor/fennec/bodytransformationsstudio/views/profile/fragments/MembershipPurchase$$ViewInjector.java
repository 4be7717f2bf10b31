/*
 * Binds the MembershipPurchase fragment's pager and page indicator to views in its inflated
 * layout, and clears them again in reset.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class
        MembershipPurchase$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final MembershipPurchase target, Object source) {
        // findRequiredView throws, quoting the field, when the id is absent; the cast fails if the
        // view has another class.
        View view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = (ViewPager)view;

        view = finder.findRequiredView(source, R.id.titles, "field 'indicator'");
        target.indicator = (CirclePageIndicator)view;
    }

    public static void reset(MembershipPurchase target) {
        target.pager = null;
        target.indicator = null;
    }
}
