/*
 * Shows every product in a horizontally paged view, opening on the page given by index. The index
 * comes from the fragment arguments and the product list from Product.getAll, which always asks
 * the backend. When the list arrives, a ProductCatalogAdapter is built on the UI thread and the
 * pager moves to index.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.courses.adapters.CourseListAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.store.adapters.ProductCatalogAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.store.models.Product;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.util.List;

import retrofit.RetrofitError;

public class ProductCatalog extends Fragment {
    /**
     * Page to open; stays 0 unless the constructor or the arguments give another value.
     */
    int index = 0;

    @InjectView(R.id.catalog_horizontal)
    ViewPager pager;

    CourseListAdapter adapter;

    Core core;

    /**
     * Used by the framework when it re-creates the fragment; the index comes back from the arguments.
     */
    public ProductCatalog() {
    }

    public ProductCatalog(int index) {
        super();
        this.index = index;
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments; without them getArguments returns null and this line throws.
        index = getArguments().getInt("index");
        core = ((Core) getActivity().getApplicationContext());
        // Registers this fragment with the event bus held by the application object.
        core.bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.catalog_horizontal, container, false);

        // Uses the same id as the injected pager, so in this layout vpPager and pager refer to the
        // same view.
        final ViewPager vpPager = (ViewPager) view.findViewById(R.id.catalog_horizontal);
        vpPager.setClipToPadding(false);
        // A negative margin makes pages overlap, and with clipping to padding turned off the
        // neighbouring pages show at the sides.
        vpPager.setPageMargin(-50);
        vpPager.setPadding(30, 10, 20, 30);
        vpPager.setCurrentItem(index);


        ButterKnife.inject(this, view);

        Product.getAll(new SyncCallback<List<Product>>() {
            @Override
            public void onFinishSync(final List<Product> data) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProductCatalogAdapter adapter = new ProductCatalogAdapter(getActivity().getSupportFragmentManager(), data);
                        pager.setAdapter(adapter);
                        // Repeats the move now that the pager has pages; the earlier call ran
                        // before any adapter was set, when there was no page to move to.
                        vpPager.setCurrentItem(index);
                    }
                });
            }

            @Override
            public void onError(RetrofitError error) {
                // Failures are only printed to standard output, and the pager stays empty.
                System.out.println(error.getMessage());
            }
        });

        return view;
    }

}
