/*
 * Binds the catalog fragment's ViewPager field to the view with id catalog_horizontal in a given
 * source, failing through findRequiredView if that view is absent, and nulls the field on reset.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.views;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class CourseCatalog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CourseCatalog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.catalog_horizontal, "field 'pager'");
    target.pager = (ViewPager) view;
  }

  /**
   * After reset, pager is null until the next inject.
   */
  public static void reset(CourseCatalog target) {
    target.pager = null;
  }
}
