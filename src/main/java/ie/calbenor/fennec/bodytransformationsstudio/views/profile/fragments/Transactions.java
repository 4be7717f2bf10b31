/*
 * Transactions screen that lists up to the 50 most recent stored transactions in a
 * swipe-to-refresh list and posts row taps on core's bus. TransactionAdapter reads the rows from
 * the local database, and network fetches go through core.syncHelper. While the fragment is
 * resumed, each TransactionEvent reloads the list from the database. parseMessage builds the text
 * that both the list rows and the detail screen show.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.TransactionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.Transaction;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class Transactions extends Fragment {
    @Inject
    public Transactions() {}

    @InjectView(R.id.list)
    ListView list;

    /**
     * onCreate replaces this with the application context cast to Core, whether or not injection
     * set it.
     */
    @Inject
    Core core;

    @InjectView(R.id.refresh)
    SwipeRefreshLayout refresh;

    @InjectView(R.id.back)
    ProfileContentIcon back;

    @InjectView(R.id.close)
    ProfileContentIcon close;

    @InjectView(R.id.header_trans)
    FrameLayout header;


    TransactionAdapter adapter;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the adapter and every handler built there see this value.
        core = (Core) getActivity().getApplicationContext();
    }

    @Override
    public void onResume()  {
        super.onResume();
        // Paired with unregister in onPause, so onTransactionEvent is called only between onResume
        // and onPause.
        core.bus.register(this);
    }

    @Override
    public void onPause()   {
        super.onPause();
        core.bus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_list, container, false);
        ButterKnife.inject(this, view);

        header.setVisibility(View.VISIBLE);


        // The constructor queries the database at once, so isEmpty below reflects the rows already
        // stored.
        adapter = new TransactionAdapter(core);
        list.setAdapter(adapter);
        if (adapter.isEmpty()) {
            // A fetch starts here only when the local store is empty. With a null callback nothing
            // reacts here when it completes, and only onTransactionEvent reloads the list.
            core.syncHelper.fetchTransactions(null);
        }



        // Click handler
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                core.bus.post(new TransactionRowClickedEvent(adapter.getItem(position)));
            }
        });

        // Refresh handler.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                core.syncHelper.fetchTransactions(new SyncCallback<List<Transaction>>() {
                    @Override
                    public void onFinishSync(List<Transaction> data) {
                        // Both outcomes clear the spinner, so a failed fetch does not leave it
                        // running.
                        refresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        refresh.setRefreshing(false);
                    }
                });

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Transactions.this.getActivity().onBackPressed();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike back, which steps back through the activity's stack, close ends the whole
                // host activity.
                Transactions.this.getActivity().finish();
            }
        });

        return view;
    }

    @Subscribe
    public void onTransactionEvent(TransactionEvent event)
    {
        // Reloads from the database and ignores the event's contents. adapter is set in
        // onCreateView, which runs before the registration in onResume.
        adapter.refresh();
    }

    static public class TransactionRowClickedEvent {
        private Transaction transaction;

        public TransactionRowClickedEvent(Transaction transaction) {
            this.transaction = transaction;
        }

        public Transaction getTransaction() {
            return transaction;
        }
    }

    /**
     * Builds three lines: id, description and amount. For example, id 7, a null description and an
     * amount whose string form is 20 give "Transaction id: 7\nNo details\nTotal charges: 20"
     * followed directly by the currency string, with no space between. An empty description counts
     * as missing.
     */
    public static String parseMessage(Transaction row)
    {
        String message = "Transaction id: " + row.id + "\n";
        message += (row.description != null && !row.description.isEmpty() ? row.description : "No details");
        message += "\n";
        message += "Total charges: " + row.amount + Config.getCurrency(Core.instance);
        return message;
    }

    public static class TransactionAdapter extends ArrayAdapter<Transaction>
    {
       @InjectView(R.id.message)
        ProfileContentText message;

        @InjectView(R.id.date)
        ProfileContentText date;

        Core core;
        public TransactionAdapter(Core core)
        {
            // getView below inflates notification_row itself and does not use this layout id.
            super(core, android.R.layout.simple_list_item_1);
            this.core = core;
            refresh();
        }

        public void refresh()
        {
            // Clearing first means a failed query leaves the list empty rather than stale.
            this.clear();
            List<Transaction> rows = new ArrayList<>();

            QueryBuilder<Transaction, Object> queryBuilder =
                    core.getDao(Transaction.class).queryBuilder();
            // Caps the list at 50 rows, and the false flag sorts them by created with the newest
            // first.
            queryBuilder.limit(Long.valueOf(50));
            queryBuilder.orderBy("created", false);
            try {
                rows = core.getDao(Transaction.class).query(queryBuilder.prepare());
            } catch (SQLException e) {
                // On SQLException rows stays the empty list, so addAll adds nothing.
                e.printStackTrace();
            }
            this.addAll(rows);
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.notification_row, parent, false);
            }
            // Rebinds the adapter's shared message and date fields to this row's views. This must
            // happen before they are used, because the previous getView call left them pointing at
            // another row.
            ButterKnife.inject(this, convertView);

            Transaction row = this.getItem(pos);

            message.setText(Transactions.parseMessage(row));
            message.setLight();

            // Full weekday name, two-digit day and abbreviated month, in the device's default
            // locale.
            SimpleDateFormat df = new SimpleDateFormat("EEEE dd MMM");
            date.setText(df.format(row.created) + "\n");
            date.setLight();

            return convertView;
        }
    }
}
