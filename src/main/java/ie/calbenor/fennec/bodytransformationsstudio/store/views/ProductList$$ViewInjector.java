/*
 * Binds the list fragment's RecyclerView to its layout. inject finds the required catalog_vertical
 * view in source and casts it into the target's listView field, and reset sets that field back to
 * null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class ProductList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ProductList target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.catalog_vertical, "field 'listView'");
    target.listView = (RecyclerView) view;
  }

  public static void reset(ProductList target) {
    target.listView = null;
  }
}
