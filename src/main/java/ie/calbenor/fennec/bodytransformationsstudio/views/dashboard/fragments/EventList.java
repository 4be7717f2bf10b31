/*
 * Lists the classes of one day, given as the "date" argument, in a pull-to-refresh list that shows
 * an empty image when there are none. onCreateView truncates the date to midnight and hands it to
 * EventAdapter. The adapter loads the day's events through Event.getAll, keeps those that are
 * still in the future and sorts them by start time. A refresh deletes the day's stored events,
 * resets a per-day preference flag and fetches again. A ClassEvent on the bus for the same day
 * triggers the same refresh, and tapping a row posts a ClassRowClickedEvent.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.ClassEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Event;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Parser;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellText;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

import timber.log.Timber;

public class EventList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.list)
    ListView list;
    @InjectView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @InjectView(R.id.empty)
    ImageView empty;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays null until onCreateView runs. A bus event arriving before then compares unequal and
     * does nothing.
     */
    Date date;
    EventAdapter adapter;

    @Inject
    Core core;

    @Inject
    public EventList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // core is taken from the application context, replacing any injected value. The same
        // object registers on the bus here and unregisters in onDestroy.
        core = (Core) getActivity().getApplicationContext();
        core.bus.register(this);

        // Built once per fragment instance, so it survives view re-creation until onDestroy drops
        // it.
        adapter = new EventAdapter(core);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        core.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the date argument the fragment fails here, before any code can run with a null
        // date.
        if (!getArguments().containsKey("date")) {
            throw new RuntimeException("This fragments needs a date as argument");
        }
        Date date = (Date) getArguments().getSerializable("date");
        // Truncate to the start of the day
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        // For example, 14:37:12.500 becomes 00:00:00.000 of the same day in the default time zone.
        // onClassEvent compares incoming event dates with this exact value.
        this.date = c.getTime();

        View view = inflater.inflate(R.layout.event_list, container, false);
        ButterKnife.inject(this, view);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Posts the tapped row's Event on the shared bus. The fragment opens nothing
                // itself.
                core.bus.post(new ClassRowClickedEvent(EventList.this.adapter.getItem(position)));

            }
        });

        // The empty check that follows sees only the events added by the time setDate returns.
        // refreshAdapter corrects the empty image after each sync.
        adapter.setDate(this.date);


        if (adapter.getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        }


        refresh.setOnRefreshListener(this);
        // Every view creation starts a refresh, which deletes the day's stored events and fetches
        // them again.
        onRefresh();
        loadColors();
        return view;
    }

    public void loadColors() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe
    public void onClassEvent(final ClassEvent event) {
        // The check and refresh touch the SwipeRefreshLayout, so they run on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only events for this fragment's day count, and a refresh already in progress is
                // not restarted.
                if (event.getEvent().date != null && event.getEvent().date.equals(date)) {
                    if (!refresh.isRefreshing()) {
                        onRefresh();
                    }

                }
            }
        });

    }

    /**
     * Reloads the adapter and shows or hides the empty image from its count. After onDestroy has
     * cleared the adapter it does nothing.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();

            if (adapter.getCount() == 0) {
                empty.setVisibility(View.VISIBLE);
            } else {
                empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Local events for the day are dropped before the fetch; the rows shown stay until the
        // sync returns and the adapter is refreshed.
        Event.deleteAll(date);
        reload();
    }

    public void reload() {
        // Stores false under the day's yyyy-MM-dd key, and does so on every refresh whatever the
        // fetch result.
        core.preferences.edit().putBoolean(dateFormat.format(date), false).apply();

        refresh.setRefreshing(true);

        // Each refresh calls Event.getAll twice: here to sync, then from the adapter through
        // refreshAdapter.
        Event.getAll(date, new SyncCallback<List<Event>>() {


            @Override
            public void onFinishSync(List<Event> data) {
                refresh.setRefreshing(false);
                refreshAdapter();
            }

            @Override
            public void onError(RetrofitError error) {
                // The toast shows only while the fragment is attached and the spinner is still
                // running. An error that arrives after the spinner has stopped stays silent.
                if (getActivity() != null && refresh.isRefreshing()) {
                    Toast.makeText(getActivity(), "Couldn't establish connection", Toast.LENGTH_SHORT).show();
                }
                refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Holds one day's events. setDate and refresh reload the contents, and getView binds each
     * Event to a newly inflated event_row.
     */
    public static class EventAdapter extends ArrayAdapter<Event> {

        LayoutInflater inflater;
        Context context;
        Core core;
        private Date date;

        @InjectView(R.id.name)
        EventCellText name;
        @InjectView(R.id.schedule)
        EventCellText schedule;
        @InjectView(R.id.background)
        GlofoxImage background;
        @InjectView(R.id.level_icon)
        EventCellIcon levelIcon;
        @InjectView(R.id.level)
        EventCellText level;


        @Inject
        public EventAdapter(Core core) {
            // ArrayAdapter receives simple_list_item_1, but getView inflates event_row itself.
            super(core, android.R.layout.simple_list_item_1);
            this.core = core;
            this.context = Core.instance.getApplicationContext();
            inflater = (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public void setDate(Date date) {
            this.date = date;
            refresh();
        }

        public void refresh() {
            clear();
            HashMap<String, Object> filter = new HashMap<>();
            filter.put("date", date);
            filter.put("active", true);
            filter.put("private", false);

            Event.getAll(date, new SyncCallback<List<Event>>() {
                @Override
                public void onFinishSync(List<Event> data) {

                    // Only events whose isFuture is true are added.
                    for (Event e : data) {
                        if (e.isFuture()) {
                            add(e);
                        }
                    }

                    // Order by start time of day
                    sort(new Comparator<Event>() {
                        // Times are parsed as HH:mm, so any difference stays within one day and
                        // fits an int. For example, 08:30 against 10:00 gives -5400000 ms and puts
                        // 08:30 first.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

                        @Override
                        public int compare(Event lhs, Event rhs) {
                            int i = 0;
                            // A start time that fails to parse leaves i at 0, so that pair counts
                            // as equal.
                            try {
                                Date startL = simpleDateFormat.parse(lhs.timeStart);
                                Date startR = simpleDateFormat.parse(rhs.timeStart);
                                i = (int) (startL.getTime() - startR.getTime());
                            } catch (ParseException e) {

                            }


                            return i;
                        }
                    });

                    notifyDataSetChanged();
                }

                @Override
                public void onError(RetrofitError error) {

                }
            });

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and binds it into the adapter's own fields, which refer
            // to this row until the next call.
            View view = inflater.inflate(R.layout.event_row, parent, false);
            ButterKnife.inject(this, view);

            Event event = getItem(position);
            name.setText(event.program.name);
            name.setBold();
            schedule.setText(Parser.timeParse(event.timeStart) + " - " + Parser.timeParse(event.timeFinish));
            schedule.setLight();

            level.setText(event.level);
            level.setLight();

            Timber.d(event.getPic());

            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The level icon is the same drawable for every row, loaded through Picasso to fit and
            // centre it. Only the background image differs per event.
            Core.picasso.load(R.drawable.event_icon_level).fit().centerInside().into(levelIcon);
            background.setImage(event.getPic());


            return view;
        }

    }


    /**
     * Bus message carrying the Event of a tapped row, posted by the list's item click listener.
     */
    public static class ClassRowClickedEvent {
        private Event event;

        public ClassRowClickedEvent(Event event) {
            this.event = event;
        }

        public Event getEvent() {
            return event;
        }
    }
}
