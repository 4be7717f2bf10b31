/*
 * Lists all courses in a vertical staggered grid and opens the swipeable catalog on the course
 * that is tapped. onCreateView binds the RecyclerView and gives it a layout manager. It then
 * fetches every course asynchronously and installs an adapter on the UI thread, with a tap
 * forwarded to showCourseCatalogList along with the item's position. The fragment registers on the
 * application's bus in onCreate and unregisters in onDestroy, so the two calls stay paired.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import ie.calbenor.fennec.bodytransformationsstudio.courses.adapters.CourseListAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.util.List;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import retrofit.RetrofitError;

import timber.log.Timber;

public class CourseList extends Fragment {
    @InjectView(R.id.catalog_vertical)
    RecyclerView listView;
    CourseListAdapter adapter;
    Core core;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getActivity is used here, so the fragment must already be attached when onCreate runs.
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
        View view = inflater.inflate(R.layout.catalog_vertical, container, false);
        ButterKnife.inject(this, view);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(getActivity());
        layoutManager.setOrientation(TwoWayLayoutManager.Orientation.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // Fixed size is declared, so adapter changes aren't expected to resize the RecyclerView
        // itself.
        listView.setHasFixedSize(true);

        final FragmentActivity activity = getActivity();
        Course.getAll(new SyncCallback<List<Course>>() {
            @Override
            public void onFinishSync(final List<Course> data) {
                if (activity != null)
                {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Any exception while building or installing the adapter is logged
                            // through Timber, which leaves the grid empty instead of crashing the
                            // UI thread.
                            try {
                                adapter = new CourseListAdapter(activity.getApplicationContext(), data);
                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The tapped position becomes the catalog's starting page,
                                        // so tapping the third card (position 2) opens the catalog
                                        // on page 2.
                                        showCourseCatalogList(position);
                                    }
                                });
                                listView.setAdapter(adapter);
                            } catch (Exception ex) {
                                Timber.e(ex.getMessage(), ex);
                            }
                        }
                    });
                }
            }

            // On a failed fetch only the message is printed, and the grid stays without an
            // adapter.
            @Override
            public void onError(RetrofitError error) {
                System.out.println(error.getMessage());
            }
        });
        return view;
    }

    /**
     * Replaces the container's content with a catalog opened at index and adds the change to the
     * back stack under courseCatalog, so Back returns to this list.
     */
    public void showCourseCatalogList(int index)
    {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new CourseCatalog(index),"courseCatalog")
                .addToBackStack("courseCatalog")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }
}
