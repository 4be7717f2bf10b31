/*
 * Connects ProductCatalog's pager field to the view with id catalog_horizontal, and reset clears
 * the field again.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.views;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

/**
 * Binds the pager. findRequiredView throws if catalog_horizontal is missing from the
 * layout.
 */
public class ProductCatalog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.store.views.ProductCatalog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.catalog_horizontal, "field 'pager'");
    // The cast throws ClassCastException if the layout gives that id to anything but a ViewPager.
    target.pager = (ViewPager) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.store.views.ProductCatalog target) {
    target.pager = null;
  }
}
