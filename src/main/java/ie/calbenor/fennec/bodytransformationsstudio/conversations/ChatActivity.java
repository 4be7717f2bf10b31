/*
 * Shows one conversation's messages and sends new ones. onCreate inflates the layout, then
 * initControls loads the conversation whose id comes from the "extraData" extra. It fills the
 * header label from the other participant, the linked slot or the linked event, and replays stored
 * messages into a ChatAdapter through loadHistory. The send button shows the typed text at once
 * and then passes it to sendMessageToServer. lastMessageCount is set to the current message count
 * and saved both on opening and after each send.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.adapters.ChatAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.ChatMessage;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Conversation;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Message;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Participant;
import ie.calbenor.fennec.bodytransformationsstudio.models.Event;
import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import retrofit.RetrofitError;

import timber.log.Timber;

public class ChatActivity extends InjectedActivity {

    private ListView messagesContainer;
    private Button sendBtn;
    private EditText messageET;
    private TextView companionLabel;
    /**
     * Created in loadHistory; displayMessage and sendMessageToServer use it, so neither works
     * before loadHistory has run.
     */
    private ChatAdapter adapter;
    /**
     * Every message built by loadHistory, kept after each has been copied into the adapter.
     */
    private ArrayList<ChatMessage> chatHistory;
    private Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initControls();
    }

    private void initControls() {
        // Left as the empty string when the launching Intent carries no extras.
        String conversationId = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            conversationId = extras.getString("extraData");
        }
        // Everything below dereferences this result, so getById must find a conversation for the
        // id.
        conversation = Conversation.getById(conversationId);

        messagesContainer = (ListView) findViewById(R.id.messagesContainer);
        messageET = (EditText) findViewById(R.id.messageEdit);
        sendBtn = (Button) findViewById(R.id.chatSendButton);

        companionLabel = (TextView) findViewById(R.id.friendLabel);

        // Header source: with no context, the other participant; otherwise the slot or the event,
        // chosen by context_model ignoring case. Any other context_model leaves the label
        // untouched.
        if (conversation.conversationContext == null) {
            setParticipantInfo();
        } else if (conversation.conversationContext.context_model.equalsIgnoreCase("time_slots")) {
            setSlotInfo();
        } else if (conversation.conversationContext.context_model.equalsIgnoreCase("events")){
            setEventInfo();
        }

        loadHistory();
        // Records the message count as of opening and persists it on the conversation.
        conversation.lastMessageCount = conversation.messages.size();
        conversation.save();

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String messageText = messageET.getText().toString();
                // Only null or zero-length text is ignored; text made only of spaces is still
                // sent.
                if (TextUtils.isEmpty(messageText)) {
                    return;
                }

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMessage(messageText);
                chatMessage.setMe(true);

                messageET.setText("");

                // The message is shown in the list before sendMessageToServer runs.
                displayMessage(chatMessage);

                sendMessageToServer(chatMessage);
            }
        });
    }

    private void displayMessage(ChatMessage message) {
        // Used both to replay history and to show new sends, so each added row also scrolls to the
        // bottom.
        adapter.add(message);
        adapter.notifyDataSetChanged();
        scroll();
    }

    private void scroll() {
        // Selects the last row, index count minus one: with 5 rows it selects row 4.
        messagesContainer.setSelection(messagesContainer.getCount() - 1);
    }

    private void loadHistory(){

        chatHistory = new ArrayList<ChatMessage>();

        for (Message message : conversation.messages) {
            ChatMessage msg = new ChatMessage();
            msg.setMe(true);
            // A message counts as the user's own when its userId equals the logged-in user's id,
            // ignoring case.
            if (!message.userId.equalsIgnoreCase(Core.instance.user.id)) {
                msg.setMe(false);
                // Without a conversation context, messages from others get no sender name.
                if (conversation.conversationContext != null) {
                    // One-element array so the anonymous callbacks can write the name back, which
                    // a local String could not.
                    final String msgFrom[] = new String[1];

                    setParticipantInfo(message.userId, msgFrom);

                    // A member name takes priority; only if none was written does the slot's
                    // trainer or facility, or the event name, fill it. The value is read as soon
                    // as these calls return, so it holds a name only if a callback has run by
                    // then.
                    if (msgFrom[0] == null) {
                        if (conversation.conversationContext.context_model.equalsIgnoreCase("time_slots")) {
                            setSlotInfo(msgFrom);
                        } else if (conversation.conversationContext.context_model.equalsIgnoreCase("events")){
                            setEventInfo(msgFrom);
                        }
                    }
                    msg.setFrom(msgFrom[0]);
                }
            }
            msg.setMessage(message.message);
            // Day name, day of month and abbreviated month, then 12-hour time with the AM/PM
            // marker, in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM - h:mm a");
            try{
                msg.setDate(sdf.format(message.time));
            } catch(Exception e){
                Timber.d(e.getMessage());
            }

            chatHistory.add(msg);
        }

        // Starts empty and is filled one message at a time through displayMessage.
        adapter = new ChatAdapter(ChatActivity.this, new ArrayList<ChatMessage>());
        messagesContainer.setAdapter(adapter);

        for(int i=0; i<chatHistory.size(); i++) {
            ChatMessage message = chatHistory.get(i);
            displayMessage(message);
        }
    }

    /**
     * Header shows a participant other than the current user as last name, space, first character
     * of the first name; with several others, the last in the list wins.
     */
    private void setParticipantInfo(){
        if (conversation.participantList != null && conversation.participantList.size() > 0) {
            for (Participant participant : conversation.participantList) {
                if (!participant.id.equalsIgnoreCase(Core.instance.user.id)) {
                    companionLabel.setText(participant.lastName + " " + participant.firstName.charAt(0));
                }
            }
        }
    }

    /**
     * Looks up the sender and writes last name plus first initial into msgFrom[0]; a null user or
     * an error leaves it unchanged.
     */
    private void setParticipantInfo(String userId, final String msgFrom[]){
        User.getMemberById(userId, new SyncCallback<User>() {
            @Override
            public void onFinishSync(User data) {
                if (data != null) {
                    msgFrom[0] = data.lastName + " " + data.firstName.charAt(0);
                }

            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Header from the context's slot: trainer's last name and initial, with the initial dropped
     * when firstName is null, else the facility name. A null slot or an error leaves the label as
     * it was.
     */
    private void setSlotInfo(){
        Slot.getById(conversation.conversationContext.model_id, new SyncCallback<Slot>() {
            @Override
            public void onFinishSync(Slot data) {
                if (data != null) {
                    if (data.trainer != null) {
                        companionLabel.setText(data.trainer.lastName + " " + (data.trainer.firstName != null ? data.trainer.firstName.charAt(0) : ""));
                    } else if (data.facility != null) {
                        companionLabel.setText(data.facility.name);
                    }
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Same choice as setSlotInfo(), written into msgFrom[0] instead of the label.
     */
    private void setSlotInfo(final String msgFrom[]){
        Slot.getById(conversation.conversationContext.model_id, new SyncCallback<Slot>() {
            @Override
            public void onFinishSync(Slot data) {
                if (data != null) {
                    if (data.trainer != null) {
                        msgFrom[0] = data.trainer.lastName + " " + (data.trainer.firstName != null ? data.trainer.firstName.charAt(0) : "");
                    } else if (data.facility != null) {
                        msgFrom[0] = data.facility.name;
                    }
                }

            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }
        });
    }

    private void setEventInfo(){
        Event.getById(conversation.conversationContext.model_id, new SyncCallback<Event>() {
            @Override
            public void onFinishSync(Event data) {
                if (data != null) {
                    // The header shows the name of the event's program.
                    companionLabel.setText(data.program.name);
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }
        });
    }

    private void setEventInfo(final String msgFrom[]){
        Event.getById(conversation.conversationContext.model_id, new SyncCallback<Event>() {
            @Override
            public void onFinishSync(Event data) {
                if (data != null) {
                    // Unlike the header, the sender name is the event's own name, not its
                    // program's.
                    msgFrom[0] = data.name;
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }
        });
    }

    private void sendMessageToServer(ChatMessage chatMessage) {
        Message message = new Message();
        message.message = chatMessage.getMessage();
        message.userId = Core.instance.user.id;

        message.sendMessageToServer(conversation.id);
        // The count already includes the new message, since displayMessage added it before this
        // runs.
        conversation.lastMessageCount = adapter.getCount();
        conversation.save();
    }
}
