/*
 * ConversationContext stores a conversation's JSON "context" object as a row keyed by model_id.
 * The row holds the model string and a link back to its Conversation, which Conversation.save()
 * sets before calling save().
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;

import timber.log.Timber;

public class ConversationContext extends Model implements IModel {
    private static RuntimeExceptionDao<ConversationContext, String> dao = Core.instance.getDao(ConversationContext.class);

    @DatabaseField(id = true) @SerializedName("model_id") @Expose
    public String model_id;

    @DatabaseField @SerializedName("model") @Expose
    public String context_model;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Conversation conversation;

    @Override
    public void save() {
        // Inserts a new row or overwrites the row with the same model_id.
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        // Removes every stored context, not just this one.
        dao.delete(dao.queryForAll());
        Timber.d("All context removed from internal database");
    }
}
