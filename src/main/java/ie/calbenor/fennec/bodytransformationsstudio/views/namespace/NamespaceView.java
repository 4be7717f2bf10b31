/*
 * Lets the user pick the studio the app works with. On creation it wires a client list and a
 * search box, then asks the backend for the clients of this package. Each returned client is saved
 * locally and the list is refreshed from the database, as it also is after every edit of the
 * search text. Selecting a row stores the client's namespace in shared preferences and on Core,
 * then brings up the splash again on a cleared stack.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.namespace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ClientResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ClientsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.models.Client;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash;

import java.sql.SQLException;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * First start: lists the app's clients (studios), filtered by the search field; the picked
 * client's namespace is stored and the start runs again with it.
 */
public class NamespaceView extends InjectedActivity {

    @Inject Core core;

    private ClientAdapter adapter;
    private EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.namespace);

        adapter = new ClientAdapter(this);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(adapter.getItem(position));
            }
        });

        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit queries the database again.
                refresh();
            }
        });

        // The package name decides which clients the backend returns; Retrofit 1 delivers this
        // callback on the Android main thread, so it can touch the adapter.
        core.getRestService(BackendAdapter.class).getClients(getPackageName(), new Callback<ClientsResponse>() {
            @Override
            public void success(ClientsResponse clientsResponse, Response response) {
                for (ClientResponse clientResponse : clientsResponse.clients) {
                    // Saved before refresh because the list is filled from the database, not from
                    // the response.
                    clientResponse.client.save();
                }
                refresh();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only a log is written; the list keeps whatever the database already holds and
                // shows it once the user types.
                Timber.e("Error fetching the clients", error);
            }
        });
    }

    /** Shows the stored clients whose name or namespace contains the search text. */
    private void refresh() {
        // Cleared first, so a new search replaces the previous rows instead of adding to them.
        adapter.clear();
        try {
            adapter.addAll(Client.getByName(search.getText().toString()));
        } catch (SQLException e) {
            Timber.e("Error searching the clients", e);
        }
    }

    private void select(Client client) {
        // Persisted with apply, which writes asynchronously; core.namespace is set as well, so
        // code running now sees the choice at once.
        core.preferences.edit().putString("namespace", client.namespace).apply();
        core.namespace = client.namespace;

        // The splash underneath is replaced by a new one, which goes on to the branch choice.
        Intent i = new Intent(this, Splash.class);
        // CLEAR_TOP removes any activities above an existing Splash in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private static class ClientAdapter extends ArrayAdapter<Client> {

        ClientAdapter(Context context) {
            // The layout id goes to the base class, but getView below inflates and fills rows
            // itself.
            super(context, R.layout.namespace_row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when one is offered, so the name and picture are set again on
            // every call.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.namespace_row, parent, false);
            Client client = getItem(position);
            ((TextView) row.findViewById(R.id.name)).setText(client.name);
            // fit() sizes the image to the ImageView and waits for its layout when needed.
            Core.picasso.load(client.getPic()).fit().centerInside().into((ImageView) row.findViewById(R.id.picture));
            return row;
        }
    }
}
