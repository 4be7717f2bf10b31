/*
 * Shows the store's products as a vertical staggered grid and opens a catalog when one is tapped.
 * onCreate takes the application object as Core and registers the fragment on its bus.
 * onCreateView inflates the layout, binds listView, sets up its layout manager and starts an
 * asynchronous Product.getAll. When the data arrives, an adapter is built on the UI thread, and
 * its click listener calls showProductCatalogList with the tapped position. Until then the grid
 * has no adapter, and if the load fails it stays empty.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.commons.OnItemClickListener;
import ie.calbenor.fennec.bodytransformationsstudio.store.adapters.ProductListAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.store.models.Product;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.util.List;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import retrofit.RetrofitError;

public class ProductList extends Fragment {

    /**
     * Filled by ButterKnife.inject in onCreateView, so it is null before the view is created.
     */
    @InjectView(R.id.catalog_vertical) RecyclerView listView;
    ProductListAdapter adapter;
    Core core;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast only succeeds if the application object is a Core; the bus registration happens
        // once per fragment creation.
        core = (Core) getActivity().getApplicationContext();
        core.bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.catalog_vertical, container, false);
        // Must run before listView is used on the lines below, or listView would still be null.
        ButterKnife.inject(this, view);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(getActivity());
        staggeredGridLayoutManager.setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
        listView.setLayoutManager(staggeredGridLayoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // some layout passes.
        listView.setHasFixedSize(true);

        // The product list is delivered through SyncCallback, which may not run on the main
        // thread.
        Product.getAll(new SyncCallback<List<Product>>(){

            @Override
            public void onFinishSync(final List<Product> data) {

                // Views may only be changed on the UI thread, so the adapter is created and
                // attached inside this Runnable.
                ProductList.this.getActivity().runOnUiThread(new Runnable(){

                    @Override
                    public void run() {

                        // A new adapter is built from the delivered list each time this callback
                        // runs, using the application context.
                        adapter = new ProductListAdapter(getActivity().getApplicationContext(), data);
                        adapter.setOnItemClickListener(new OnItemClickListener(){

                            @Override
                            public void onItemClick(View v, int position) {
                                // The clicked position is passed on as the catalog's start index.
                                showProductCatalogList(position);
                            }
                        });
                        listView.setAdapter(adapter);
                    }
                });

            }

            @Override
            public void onError(RetrofitError error) {
                // The error is only printed, so no adapter is set and the grid stays empty.
                System.out.println(error.getMessage());
            }
        });


        return view;
    }

    /**
     * Replaces the container with a catalog opened at the given index; adding to the back stack
     * lets Back return to this list.
     */
    public void showProductCatalogList(int index){
        getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, new ProductCatalog(index), "productCatalog")
        .addToBackStack("productCatalog")
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .commit();
    }
}
