package ie.calbenor.fennec.bodytransformationsstudio.courses.views;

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
import ie.calbenor.fennec.bodytransformationsstudio.courses.adapters.CourseCatalogAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.courses.adapters.CourseListAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Pager of course pages that opens on a chosen position once the course list has loaded.
 */
public class CourseCatalog extends Fragment {

    @InjectView(R.id.catalog_horizontal)
    ViewPager pager;
    CourseListAdapter adapter;
    Core core;
    int index = 0;
    /**
     * index is the page to show; it is applied both before and after the adapter is set, since the
     * first call runs on an empty pager. It is kept in the arguments, so a recreated catalog (made
     * with the no-argument constructor) opens on the same page.
     */
    public CourseCatalog(int index){
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }
    public CourseCatalog(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null) index = getArguments().getInt("index");
        // Needs an attached activity; Core is the application object and owns the event bus.
        core = (Core)getActivity().getApplicationContext();
        core.bus.register(this);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        core.bus.unregister(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.catalog_horizontal, container, false);
        ViewPager vpPager = (ViewPager) view.findViewById(R.id.catalog_horizontal);
        vpPager.setClipToPadding(false);
        // A negative page margin with padding and no clipping lets neighbouring pages peek in at
        // both edges.
        vpPager.setPageMargin(-50);
        vpPager.setPadding(30, 10, 20, 30);
        vpPager.setCurrentItem(index);

        // Injection runs after inflation, so pager and vpPager refer to the same ViewPager.
        ButterKnife.inject(this, view);
        Course.getAll(new SyncCallback<List<Course>>() {
            @Override
            public void onFinishSync(final List<Course> data) {
                // A catalog left before the list came has no activity to show it in.
                if (getActivity() == null) return;
                // The callback may arrive off the UI thread, so the adapter is set through
                // runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        CourseCatalogAdapter adapter = new CourseCatalogAdapter(getActivity().getSupportFragmentManager(), data);
                        pager.setAdapter(adapter);
                        // Re-applied here because the earlier setCurrentItem had no pages to
                        // select.
                        vpPager.setCurrentItem(index);
                    }
                });
            }

            @Override
            public void onError(RetrofitError error) {
                // Load failures are only printed; the pager stays empty.
                System.out.println(error.getMessage());
            }
        });
        return view;
    }
}
