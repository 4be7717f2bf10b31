/*
 * Feeds a view pager with one ProductDetail page per product. Only the product id goes into the
 * page's arguments, so the page looks up its product itself. FragmentStatePagerAdapter calls
 * getItem when a page is needed and saves and destroys pages that move out of range.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ie.calbenor.fennec.bodytransformationsstudio.store.models.Product;
import ie.calbenor.fennec.bodytransformationsstudio.store.views.ProductDetail;

import java.util.List;

public class ProductCatalogAdapter extends FragmentStatePagerAdapter {
    public List<Product> products;
    public FragmentManager manager;

    public ProductCatalogAdapter(FragmentManager fm, List<Product> products) {
        super(fm);
        this.manager = fm;
        // The list is kept by reference, so after changing it the caller must call
        // notifyDataSetChanged.
        this.products = products;
    }


    @Override
    public Fragment getItem(int position) {

        Product product = products.get(position);

        ProductDetail productFragment = new ProductDetail();

        Bundle bundle = new Bundle();
        // Arguments survive the fragment being recreated, unlike constructor parameters.
        bundle.putString("productId", product.id);

        // set Fragmentclass Arguments
        productFragment.setArguments(bundle);

        return productFragment;


    }

    @Override
    public int getCount() {

        return products.size();
    }

}
