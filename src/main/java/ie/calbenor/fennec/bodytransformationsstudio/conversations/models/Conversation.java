/*
 * Conversation models a chat thread stored through ORMLite and read from backend JSON by Gson,
 * which maps only the @Expose fields. save() stores the thread along with its context, messages
 * and participants, pointing each one back at this conversation first. loadAll() fetches threads
 * changed since a stored sync time and works out their unread counts against the stored copies. It
 * then saves them and passes the merged, sorted list to a callback. Participants are built from
 * the participants id list with one User lookup per id, while messages and context come nested in
 * the JSON.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ConversationsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class Conversation extends Model implements IModel {

    /**
     * One DAO keyed by the string id, taken from Core when the class loads, so Core.instance must
     * exist before this class is first used.
     */
    private static RuntimeExceptionDao<Conversation, String> dao = Core.instance.getDao(Conversation.class);

    @DatabaseField(id = true) @SerializedName("_id") @Expose
    public String id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    @ForeignCollectionField @Expose
    public Collection<Message> messages;

    @DatabaseField @Expose
    public Date modified;

    /**
     * Set by loadAll to the fetched message count minus lastMessageCount; it has no JSON mapping.
     */
    @DatabaseField
    public int unreadMessages;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "model_id")
    @SerializedName("context") @Expose
    public ConversationContext conversationContext;

    /**
     * Participant ids from JSON. This is not a column, so only a freshly parsed conversation has
     * them, and save() turns them into Participant rows.
     */
    @Expose
    public List<String> participants;

    @ForeignCollectionField
    public Collection<Participant> participantList;

    /**
     * The message count taken as already seen; loadAll copies the stored value forward unchanged.
     */
    @DatabaseField
    public int lastMessageCount;

    @DatabaseField @Expose
    public Date created;

    @DatabaseField @Expose
    public String description;

    @Override
    public void save() {
        // Every saved conversation is tied to the current branch, whatever the object held before.
        this.branch = Core.instance.branch;
        if (this.participants!= null && this.participants.size()>0){
            participantList = new ArrayList<>();
            // Each id is looked up as a User. A null result adds nothing, and neither does a
            // lookup error, so participantList can hold fewer entries than participants.
            for (String participant_id : this.participants){
                final Conversation conversation = this;
                User.getMemberById(participant_id, new SyncCallback<User>() {
                    @Override
                    public void onFinishSync(User data) {
                        if (data != null) {
                            Participant participant = new Participant();
                            participant.id = data.id;
                            participant.firstName = data.firstName;
                            participant.lastName = data.lastName;
                            participant.type = data.type.toString();
                            participant.picture = data.getPic();
                            participant.conversation = conversation;
                            participant.save();
                            participantList.add(participant);
                        }
                    }

                    @Override
                    public void onError(RetrofitError error) {

                    }
                });
            }
        }
        // The back-reference is set before saving so the context row's foreign key points at this
        // conversation.
        if (this.conversationContext !=null){
            this.conversationContext.conversation = this;
            this.conversationContext.save();
        }
        // The same applies to each message: its link is set first, and Message.save() then parses
        // its time before storing.
        if (this.messages != null && this.messages.size()>0){
            for (Message msg : this.messages){
                msg.conversation = this;
                msg.save();
            }
        }
        // createOrUpdate inserts a new id or overwrites the stored row with the same id.
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {

    }

    /**
     * Returns the stored conversation with this id, or null when none is stored.
     */
    public static Conversation getById(String id)
    {
        return dao.queryForId(id);
    }

    /**
     * Fetches conversations changed since the stored "chat_sync" time, saves them, and passes them
     * with the stored unchanged ones to cb, sorted by latest message.
     */
    public static void loadAll(final SyncCallback<List<Conversation>> cb)
    {

        final SimpleDateFormat sdf = new SimpleDateFormat(Core.instance.getString(R.string.date_format));
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Falls back to the empty default until a fetch has stored a time.
        final String date = Core.instance.preferences.getString("chat_sync", "");

        Core.instance.getRestService(BackendAdapter.class).getConversations(Core.instance.branch.id, Core.instance.user.id, date,
                new Callback<ConversationsResponse>() {
                    @Override
                    public void success(ConversationsResponse conversationsResponse, Response response) {
                        // check the conversations remote against the conversations local to save appropriate changes
                        Timber.d("Conversation -> loadAll (method): " + response.getUrl());
                        // every stored conversation; the ones fetched now replace their stored copy
                        Map<String, Conversation> allConversations = new HashMap<String, Conversation>();
                        // Stored rows are collected before the fetched ones are saved, so each
                        // fetched conversation replaces its stored copy under the same id key.
                        for (Conversation stored : dao.queryForAll()) {
                            allConversations.put(stored.id, stored);
                        }
                        if (conversationsResponse.conversations != null && conversationsResponse.conversations.size() > 0) {
                            for (Conversation con : conversationsResponse.conversations) {
                                Conversation oldConversation = Conversation.getById(con.id);
                                if (oldConversation != null) {
                                    // Example: 7 fetched messages and a stored lastMessageCount of
                                    // 4 give 3 unread, while a new conversation counts all 7 as
                                    // unread.
                                    con.unreadMessages = con.messages.size() - oldConversation.lastMessageCount;
                                    con.lastMessageCount = oldConversation.lastMessageCount;
                                } else {
                                    con.unreadMessages = con.messages.size();
                                    con.lastMessageCount = 0;
                                }
                                con.save();
                                allConversations.put(con.id, con);
                                // Only the last conversation in the response sets chat_sync. It
                                // stores that conversation's modified time, formatted in GMT with
                                // the date_format pattern, which the next loadAll sends as its
                                // date.
                                if (con.id.equalsIgnoreCase(conversationsResponse.conversations.get(conversationsResponse.conversations.size() - 1).id)) {
                                    Core.instance.preferences.edit().putString("chat_sync", sdf.format(con.modified)).apply();
                                }
                            }
                        }
                        final List<Conversation> conversations = new ArrayList<Conversation>(allConversations.values());

                        // newest last message first
                        Collections.sort(conversations, new Comparator<Conversation>() {

                            // Compares the time of the last message in each collection, c2 against
                            // c1, so the conversation with the latest last message comes first.
                            @Override
                            public int compare(Conversation c1, Conversation c2) {
                                return new ArrayList<Message>(c2.messages).get(c2.messages.size() - 1).time
                                        .compareTo(new ArrayList<Message>(c1.messages).get(c1.messages.size() - 1).time);
                            }
                        });
                        // A null cb is allowed; the fetched conversations have already been saved.
                        if (cb != null) {
                            cb.onFinishSync(conversations);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure nothing is saved and chat_sync is unchanged, so the next call
                        // sends the same date again.
                        Timber.e(error.getUrl());
                        Timber.d(error.getMessage());
                        if (cb != null) {
                            cb.onError(error);
                        }
                    }
                });
    }
}
