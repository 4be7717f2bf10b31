/*
 * Shows the locally stored notifications in a list, newest first, and tells the rest of the app
 * when a row is tapped. The fragment takes the Core application object from its activity. It
 * builds a NotificationAdapter that reads every Notification through Core's DAO, and it posts a
 * NotificationRowClickedEvent on Core's bus for each tap. Displaying a row marks its notification
 * as viewed and saves it.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.NotificationEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Notification;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

import java.text.SimpleDateFormat;
import java.util.Comparator;

import javax.inject.Inject;

public class Notifications extends Fragment
{
    @InjectView(R.id.list) ListView list;
    @InjectView(R.id.refresh) SwipeRefreshLayout refresh;
    @Inject Core core;

    NotificationAdapter adapter;

    @Inject public Notifications(){}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every later use of core (bus, DAO, inflater service) relies on this cast. The fragment
        // lifecycle runs onCreate before onCreateView and onResume.
        core = (Core)getActivity().getApplicationContext();
        // Registered in onResume only (the bus refuses a second registration); onPause balances it.
    }

    @Override
    public void onResume()
    {
        super.onResume();
        core.bus.register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        core.bus.unregister(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.refresh_list,container,false);
        ButterKnife.inject(this, view);

        // The adapter loads and sorts all notifications in its constructor, so the list is filled
        // as soon as it is attached.
        final NotificationAdapter adapter = new NotificationAdapter(core);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position i follows the adapter's sorted order, so the event carries the
                // notification shown in the tapped row.
                core.bus.post(new NotificationRowClickedEvent(adapter.getItem(i)));
            }
        });

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull only dismisses the spinner; the adapter is not reloaded.
                refresh.setRefreshing(false);
            }
        });

        return view;
    }

    @Subscribe
    public void onNotificationEvent(NotificationEvent event)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });
    }

    public static class NotificationAdapter extends ArrayAdapter<Notification>
    {
        Core core;

        @InjectView(R.id.message)
        ProfileContentText message;

        @InjectView(R.id.date) ProfileContentText date;

        public NotificationAdapter(Core core)
        {
            // This layout id is not used for list rows, because getView inflates notification_row
            // itself.
            super(core, android.R.layout.simple_list_item_1);
            this.core = core;

            refresh();
        }

        public void refresh()
        {
            // Reloading replaces the whole list. Clearing first keeps repeated calls from
            // duplicating rows, and then every stored notification is added.
            clear();
            addAll(core.getDao(Notification.class).queryForAll());
            sort(new Comparator<Notification>()
            {
                // Newest first
                @Override
                public int compare(Notification noti, Notification noti2)
                {
                    long time = noti.created.getTime();
                    long time2 = noti2.created.getTime();
                    // Returns 1 when the second item is newer. For created times 1000 and 2000,
                    // the 2000 entry sorts first. Equal times return 0 and keep their relative
                    // order.
                    return time2 > time ? 1 : (time2 < time ? -1 : 0);
                }
            });
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater)core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.notification_row, parent, false);
            }
            // Runs for every row, recycled or new, so message and date point at the views of the
            // row being filled and not at a previous one.
            ButterKnife.inject(this, convertView);

            Notification noti = getItem(position);
            // Showing a row marks it read. The flag is set and persisted the first time the row is
            // displayed, and later displays skip the save.
            if (!noti.viewed)
            {
                noti.viewed = true;
                noti.save();
            }

            message.setText(Html.fromHtml(noti.message));
            message.setLight();

            // Full weekday, two-digit day, short month, then 12-hour time with an AM/PM marker, in
            // the default locale. A newline is appended after it.
            SimpleDateFormat format = new SimpleDateFormat("EEEE dd MMM 'at' hh:mm a");
            date.setText(format.format(noti.created) + "\n");
            date.setLight();

            return convertView;
        }
    }

    public static class NotificationRowClickedEvent
    {
        private Notification notification;

        public NotificationRowClickedEvent(Notification notification)
        {
            this.notification = notification;
        }

        public Notification getNotification()
        {
            return notification;
        }
    }
}
