/*
 * ConversationList is a fragment that shows the user's conversations. It inflates the list layout,
 * binds its views and sets up the nav button from config. On every resume it reloads conversations
 * through Conversation.loadAll and shows the result in a ConversationsListAdapter on the UI
 * thread. Tapping a row opens ChatActivity for that conversation.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.ChatActivity;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters.ConversationsListAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Conversation;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.util.List;

import retrofit.RetrofitError;

import timber.log.Timber;

public class ConversationList extends Fragment {

    @InjectView(R.id.list) ListView list;
    @InjectView(R.id.refresh) SwipeRefreshLayout refresh;
    @InjectView(R.id.empty) ImageView empty;

    /**
     * Shown only when config allows conversations without a context.
     */
    public ImageView navButton;
    /**
     * Read from config in configureNavButton; stays false when reading it throws.
     */
    private boolean allowedNonContext = false;
    ConversationsListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on the shared bus on creation; onDestroy unregisters it.
        Core.instance.bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Core.instance.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conversation_list, container, false);
        // Views must be bound before configureNavButton runs and before the load result uses list.
        ButterKnife.inject(this, view);
        configureNavButton();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity activity = getActivity();
        // Runs on each resume, so coming back from a chat reloads and re-sorts the list.
        Conversation.loadAll(new SyncCallback<List<Conversation>>() {

            @Override
            public void onFinishSync(final List<Conversation> data) {
                // The activity is read once at resume time, and the result is posted to its UI
                // thread because the callback may arrive on another thread.
                if (activity != null ) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter replaces the old one on each load instead of updating
                            // it.
                            adapter = new ConversationsListAdapter(data);
                            list.setAdapter(adapter);
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // data is the sorted list the adapter was built from, so
                                    // position indexes into it.
                                    Intent intent = new Intent(Core.instance, ChatActivity.class);
                                    // The conversation id is passed as "extraData"; 11 is passed as
                                    // the request code, and no result is handled.
                                    startActivityForResult(intent.putExtra("extraData",data.get(position).id), 11);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(RetrofitError error) {
                // Load errors are only logged; the list keeps whatever it showed last.
                Timber.e(error.getMessage(), error);
            }
        });

    }

    private void configureNavButton(){
        try {
            // Boolean.valueOf returns true only for "true" in any letter case, so a missing or
            // other value hides the button.
            allowedNonContext = Boolean.valueOf(Config.getValue(Core.instance, getString(R.string.feature_conversations),
                    getString(R.string.config_no_context)));
            navButton.setVisibility(allowedNonContext? View.VISIBLE : View.GONE);
            navButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        catch (Exception ex)
        {
            // Any exception while reading config or setting up the button ends here and leaves the
            // button as it was.
            Timber.d("Non context conversations NOT ENABLED for this branch");
        }
    }
}
