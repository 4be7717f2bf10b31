/*
 * List adapter for conversation rows. The injected list is added to ArrayAdapter's own storage at
 * construction. getView inflates a new row each time and binds the annotated fields to it with
 * ButterKnife. It then fills the name and type from the participants, the context slot or the
 * context event, plus the newest message, its time and the unread count. The widget fields are
 * shared and always point at the row bound last, and a slot that has to be fetched from the
 * backend triggers a redraw of the list.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.commons.OnItemClickListener;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Conversation;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Message;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Participant;
import ie.calbenor.fennec.bodytransformationsstudio.models.Event;
import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

import timber.log.Timber;

public class ConversationsListAdapter extends ArrayAdapter<Conversation> implements OnItemClickListener {

    /**
     * ArrayAdapter copies the elements, so later changes to this list do not reach the adapter's
     * items.
     */
    List<Conversation> conversations;
    Core core;
    Context context;
    LayoutInflater inflater;

    /**
     * Rewritten by every getView call, so these point at the row bound most recently.
     */
    @InjectView(R.id.imageView8)
    ImageView picture;

    @InjectView(R.id.textView6)
    TextView chatWith;

    @InjectView(R.id.textView7)
    TextView chatType;

    @InjectView(R.id.textView8)
    TextView lastMessage;

    @InjectView(R.id.textView10)
    TextView dateUpdate;

    @InjectView(R.id.textView11)
    TextView unreadMessages;

    @Inject
    public ConversationsListAdapter(List<Conversation> conversations) {
        // simple_list_item_1 only satisfies the parent constructor; getView inflates
        // conversation_row itself.
        super(Core.instance, android.R.layout.simple_list_item_1);
        this.conversations = conversations;
        core = Core.instance;
        context = Core.instance.getApplicationContext();
        inflater = (LayoutInflater) core
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addAll(this.conversations);
    }

    public void refresh() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused; every call inflates a new row.
        View view = inflater.inflate(R.layout.conversation_row, parent, false);

        // Binds the annotated fields to this row's views. The async callbacks below keep the views
        // of the row they were started for.
        ButterKnife.inject(this, view);

        Conversation conversation = getItem(position);
        // Same dispatch as the chat screen: no context means participants; otherwise context_model
        // picks slot or event, ignoring case.
        if (conversation.conversationContext == null) {
            setParticipantInfo(conversation);
        } else if (conversation.conversationContext.context_model.equalsIgnoreCase("time_slots")) {
            setSlotInfo(conversation);
        } else if (conversation.conversationContext.context_model.equalsIgnoreCase("events")) {
            setEventInfo(conversation);
        }

        setMessageInfo(conversation);


        // The unread count comes from the stored field, not from counting messages, and is shown
        // only when messages is non-null.
        if (conversation.messages != null) {
            unreadMessages.setText(String.valueOf(conversation.unreadMessages));
        }

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * For each participant other than the current user, loads the picture cropped to fill the
     * view, the name and the type; with several, the last one wins.
     */
    private void setParticipantInfo(Conversation conversation){
        if (conversation.participantList != null && conversation.participantList.size() > 0) {
            for (Participant participant : conversation.participantList) {
                if (!participant.id.equalsIgnoreCase(Core.instance.user.id)) {

                    Core.instance.picasso.load(participant.picture)
                            .fit()
                            .centerCrop()
                            .into(picture);

                    // An empty or null first name leaves just the last name and a trailing space.
                    chatWith.setText(participant.lastName + " " + (participant.firstName != null && !participant.firstName.isEmpty() ? participant.firstName.charAt(0) : ""));
                    chatType.setText(participant.type);
                }
            }
        }
    }

    private void setSlotInfo(Conversation conversation){
        final TextView chatWith = this.chatWith;
        final TextView chatType = this.chatType;
        // Set once getById has returned; a stored slot answers before that, while its row is drawn.
        final boolean[] fetched = {false};
        Slot.getById(conversation.conversationContext.model_id, new SyncCallback<Slot>() {
            @Override
            public void onFinishSync(Slot data) {
                if (data != null) {

                    if (data.trainer != null) {
                        chatWith.setText(data.trainer.lastName + " " + (data.trainer.firstName != null && !data.trainer.firstName.isEmpty() ? data.trainer.firstName.charAt(0) : ""));
                        chatType.setText(data.trainer.type.toString());
                    } else if (data.facility != null) {
                        chatWith.setText(data.facility.name);
                        chatType.setText("Facility");
                    }
                } else {
                    chatWith.setText("Not found");
                    chatType.setText("Not found");
                }
                // Triggers a redraw of the list once a slot fetched from the backend arrives; the
                // redraw finds it stored, so it does not fetch or redraw again.
                if (fetched[0] && data != null) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                // Only the name changes on error; the type keeps the text it had before.
                Timber.e(retrofitError, "Could not load the conversation's slot");
                chatWith.setText(R.string.no_connection_error);
            }
        });
        fetched[0] = true;
    }

    private void setEventInfo(Conversation conversation){
        final TextView chatWith = this.chatWith;
        final TextView chatType = this.chatType;
        // Unlike the slot path, an arriving event never triggers notifyDataSetChanged.
        Event.getById(conversation.conversationContext.model_id, new SyncCallback<Event>() {
            @Override
            public void onFinishSync(Event data) {
                if (data != null) {
                    chatWith.setText(data.program.name);
                    chatType.setText("Event");
                } else {
                    chatWith.setText("Not found");
                    chatType.setText("Not found");
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                Timber.e(retrofitError, "Could not load the conversation's class");
                chatWith.setText(R.string.no_connection_error);
                // The type still reads Event, since the context model already says so.
                chatType.setText("Event");
            }
        });
    }

    private void setMessageInfo(Conversation conversation){
        if (conversation.messages != null && conversation.messages.size() > 0) {
            // Takes the last element in iteration order through an ArrayList copy: with 3
            // messages, index 2.
            Message newestMessage = new ArrayList<Message>(conversation.messages).get(conversation.messages.size() - 1);

            lastMessage.setText(newestMessage.message);

            // Messages older than 24 hours show weekday, day and month, newer ones only the
            // 12-hour time; one from 30 hours ago shows the date, one from 2 hours ago the time.
            Calendar dayAgo = Calendar.getInstance();
            dayAgo.add(Calendar.HOUR, -24);

            SimpleDateFormat sdf;
            if (newestMessage.time.before(dayAgo.getTime())) {
                sdf = new SimpleDateFormat("EEE, d MMM");
            } else {
                sdf = new SimpleDateFormat("h:mm a");
            }
            try{
                dateUpdate.setText(sdf.format(newestMessage.time));
            } catch(Exception e){
                Timber.d(e.getMessage());
            }
        }
    }

}
