/*
 * Message is one chat line. Gson fills the sender fields, the text and a time string from JSON.
 * save() parses that string into the Date that keys the stored row. sendMessageToServer() posts
 * the text and sender id to a conversation on the backend and only logs the outcome.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

import timber.log.Timber;

public class Message extends Model implements IModel {
    private static RuntimeExceptionDao<Message, String> dao = Core.instance.getDao(Message.class);

    @DatabaseField
    @Expose
    public String firstName;

    @DatabaseField
    @Expose
    public String lastName;

    /**
     * The primary key, built from timeString in save(); two messages with the same time to the
     * second share one row.
     */
    @DatabaseField(id = true)
    public Date time;

    @DatabaseField
    @Expose
    public String userId;

    @DatabaseField
    @Expose
    public String userType;

    @DatabaseField
    @Expose
    public String message;

    /**
     * The raw JSON time, which is not a column; save() needs it to be set.
     */
    @SerializedName("time")
    @Expose
    public String timeString;

    @DatabaseField(foreign = true)
    public Conversation conversation;

    @Override
    public void save() {
        // If timeString is null or does not match the pattern, the exception is caught and the
        // message is not stored, and nothing is logged.
        try {
            // No zone is set on this format, so the string is read in the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = sdf.parse(timeString);
            dao.createOrUpdate(this);
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void delete() {
        // Clears every stored message, not only this one.
        dao.delete(dao.queryForAll());
        Timber.d("All messages removed from internal database");
    }

    public void sendMessageToServer(String conversation_id){
        JSONObject jsonMessage = new JSONObject();
        try{
            // Only message and user_id go in the body; the call also takes the namespace and
            // branch id from Core.
            jsonMessage = new JSONObject().put("message",message).put("user_id",userId);
        }
        catch (JSONException exception){
            Timber.e("JSON","Error generating message json get",exception.getMessage());
        }

        Core.instance.getRestService(BackendAdapter.class).sendMessage(Core.instance.namespace, Core.instance.branch.id, conversation_id,
                new TypedString(jsonMessage.toString()),new Callback<SimpleResponse>(){
                    @Override
                    public void success(SimpleResponse simpleResponse, Response response) {
                        // Both outcomes are only logged; nothing is stored or retried here.
                        if (simpleResponse.success){
                            Timber.d("Sync, Message sent success");
                        }else{
                            Timber.d("Sync, Message send failed " + simpleResponse.message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.d("Sync, Sending message trowed an unexpected error " + error.getMessage() + "\nIn " + error.getUrl());
                    }
                });

    }
}
