/*
 * Binds the two views of a ProductListAdapter.ProductCard for Butter Knife. inject looks up the
 * text and bgImage views in the source and casts them into the card's fields, and reset sets both
 * fields back to null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;

public class ProductListAdapter$ProductCard$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ProductListAdapter.ProductCard target, Object source) {
        View view;
        // findRequiredView throws if the id is absent, and the message names the field that needed
        // it.
        view = finder.findRequiredView(source, R.id.text, "field 'content'");
        target.content = (TextView) view;
        view = finder.findRequiredView(source, R.id.bgImage, "field 'background'");
        target.background = (GlofoxImage) view;
    }

    public static void reset(ProductListAdapter.ProductCard target) {
        target.content = null;
        target.background = null;
    }
}
