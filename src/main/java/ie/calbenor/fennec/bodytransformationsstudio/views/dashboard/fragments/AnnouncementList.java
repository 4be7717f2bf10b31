/*
 * Shows the most recent locally stored announcements in a pull-to-refresh list. The fragment stays
 * registered on Core's event bus from onCreate to onDestroy. It starts a remote fetch through
 * Core's sync helper on a swipe, or when the list is empty at view creation. When that fetch
 * finishes, or when an AnnouncementEvent arrives, the adapter is rebuilt from the database. Row
 * taps go back out on the bus as AnnouncementRowClickEvent. AnnouncementAdapter queries up to 50
 * rows, newest first, and fills each row with an excerpt and an age label.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.AnnouncementEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Announcement;
import ie.calbenor.fennec.bodytransformationsstudio.utis.RemoteAsset;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class AnnouncementList extends Fragment
{
    /**
     * Bus message carrying the announcement at the tapped row.
     */
    public static class AnnouncementRowClickEvent
    {
        public Announcement announcement;

        public AnnouncementRowClickEvent(Announcement announcement)
        {
            this.announcement = announcement;
        }
    }

    /**
     * Filled by ButterKnife.inject in onCreateView and null before then.
     */
    @InjectView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @InjectView(R.id.list)
    ListView list;
    @InjectView(R.id.empty)
    TextView empty;

    /**
     * Set only by Dagger members injection. onCreateView uses adapter without a check, so the
     * fragment must be injected before its view is built.
     */
    @Inject
    AnnouncementAdapter adapter;
    @Inject Core core;

    @Inject
    public AnnouncementList(){}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any injected Core is replaced by the static instance, so the bus registered here is the
        // same one unregistered in onDestroy.
        core = Core.instance;
        core.bus.register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        core.bus.unregister(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.refresh_list, container, false);

        // Binds refresh, list and empty, which the following lines need.
        ButterKnife.inject(this,view);

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refresh();
            }
        });

        // The four colour resources alternate while the spinner turns.
        refresh.setColorScheme(android.R.color.holo_blue_dark, android.R.color.white, android.R.color.holo_blue_dark, android.R.color.white);

        list.setAdapter(adapter);
        // Taps are not handled here. The position indexes the adapter, and the matching
        // announcement is posted for bus subscribers.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //clicked is selected event
                core.bus.post(new AnnouncementRowClickEvent(adapter.getItem(position)));
            }
        });

        // The adapter's constructor has already loaded stored rows, so a remote fetch runs at view
        // creation only when the database returned none.
        if(adapter.getCount() == 0)
        {
            refresh();
        }

        return view;
    }

    /**
     * Shows the spinner and asks the sync helper for announcements. On success the adapter
     * requeries the database; the list handed to onFinishSync is not used.
     */
    public void refresh()
    {
        refresh.setRefreshing(true);
        core.syncHelper.fetchAnnouncements(new SyncCallback<List<Announcement>>()
        {
            @Override
            public void onFinishSync(List announcements)
            {
                // The spinner stops before the activity check, so it is cleared even when no
                // rebuild follows.
                refresh.setRefreshing(false);
                // The adapter rebuild is posted to the UI thread because the callback thread is
                // not assumed to be the main one; a fragment detached by then has no activity
                // and nothing to rebuild.
                if(getActivity() == null)
                {
                    return;
                }
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adapter.refresh();
                    }
                });
            }

            @Override
            public void onError(RetrofitError error)
            {
                // On failure only the spinner stops, and the list keeps its current rows.
                refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Otto delivers on the posting thread, so the rebuild is moved to the UI thread before the
     * adapter is touched.
     */
    @Subscribe
    public void onAnnouncementEvent(AnnouncementEvent event)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.refresh();
            }
        });
    }


    /**
     * Adapter of Announcement rows. The layout given to super goes unused because getView inflates
     * announcement_row itself.
     */
    public static class AnnouncementAdapter extends ArrayAdapter<Announcement>
    {
        @InjectView(R.id.background)
        GlofoxImage background;
        @InjectView(R.id.title)
        GlofoxTextView title;
        @InjectView(R.id.head_title)
        GlofoxTextView headTitle;
        @InjectView(R.id.author_sub)
        GlofoxTextView author;
        @InjectView(R.id.posted_sub)
        GlofoxTextView timePast;
        @InjectView(R.id.email)
        ImageView email;
        @InjectView(R.id.facebook)
        ImageView facebook;
        @InjectView(R.id.twitter)
        ImageView twitter;

        /**
         * Injected after construction, so it is null while the constructor's refresh runs; only
         * getView reads it.
         */
        @Inject LayoutInflater inflater;
        Core core;

        @Inject
        public AnnouncementAdapter(Core core)
        {
            // Core is passed as the adapter's Context.
            super(core, android.R.layout.simple_list_item_1);
            this.core = core;

            // Loads stored rows at construction, so the list has content before any fetch.
            refresh();
        }

        /**
         * Replaces the contents with at most 50 announcements ordered by the created column,
         * newest first. If the query throws, the exception is printed and the adapter stays empty,
         * because clear has already run.
         */
        public void refresh()
        {
            clear();
            List<Announcement> announcements = new ArrayList<>();
            QueryBuilder<Announcement, Object> qb = core.getDao(Announcement.class).queryBuilder();
            qb.limit(50L);
            qb.orderBy("created", false);
            try
            {
                announcements = core.getDao(Announcement.class).query(qb.prepare());
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
            addAll(announcements);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when one is given; otherwise it inflates announcement_row
            // without attaching it to parent.
            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.announcement_row, parent, false);
            }

            // Points the adapter's one set of view fields at this row. These references hold only
            // until the next getView call.
            ButterKnife.inject(this,convertView);

            Announcement announcement = getItem(pos);

            // Each share icon loads a remote asset resolved through Core and is scaled to fit
            // inside its view.
            Core.picasso.load(RemoteAsset.NEWS_ICON_EMAIL.getFile(core)).fit().centerInside().into(email);
            Core.picasso.load(RemoteAsset.NEWS_ICON_FACEBOOK.getFile(core)).fit().centerInside().into(facebook);
            Core.picasso.load(RemoteAsset.NEWS_ICON_TWITTER.getFile(core)).fit().centerInside().into(twitter);
            author.setBold();
            timePast.setBold();
            headTitle.setBold();
            title.setLight();
            headTitle.setText(announcement.title);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            background.setImage(announcement.getPic(core));
            // Text is cleared first because a recycled row keeps its old text; an announcement
            // with no author shows a blank name.
            author.setText(null);
            if(announcement.author != null)
            {
                if(!announcement.author.getPic().isEmpty())
                {
                }
                author.setText(announcement.author.firstName);
            }
            // Content longer than 100 characters is cut to its first 100 plus "...", so 250
            // characters become 103. Null or shorter content is shown unchanged.
            String excerpt = announcement.content;
            if(excerpt != null && excerpt.length() > 100)
            {
                excerpt = excerpt.substring(0, 100);
                excerpt += "...";
            }

            title.setText(excerpt);
            // Shows only the largest whole unit of age, for example 90000000 ms is 25 h, shown as
            // "1d"; under one second, a future date or no date shows no age.
            timePast.setText(null);
            if(announcement.created != null)
            {
                Date currentDate = new Date();
                long diff = currentDate.getTime() - announcement.created.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;

                // days is not reduced. For example, 3,700,000 ms gives 3700 s, 61 min and 1 h,
                // then remainders of 40 s and 1 min, and since days is 0 the label is "1h".
                seconds = seconds % 60;
                minutes = minutes % 60;
                hours = hours % 24;

                if(days > 0)
                {
                    timePast.setText(days + "d");
                }
                else if(hours > 0)
                {
                    timePast.setText(hours + "h");
                }
                else if(minutes > 0)
                {
                    timePast.setText(minutes + "m");
                }
                else if(seconds > 0)
                {
                    timePast.setText(seconds + "s");
                }
            }

            // The same row view is returned, so a recycled row is filled in place.
            return convertView;
        }

    }
}
