/*
 * Participant is a stored copy of a conversation member's name, picture and type, built by
 * Conversation.save() from a User lookup. Its id is the user id, so createOrUpdate keeps one row
 * per user, linked to whichever conversation saved it last.
 */
package ie.calbenor.fennec.bodytransformationsstudio.conversations.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;

import timber.log.Timber;

public class Participant extends Model implements IModel{

    private static RuntimeExceptionDao<Participant, String> dao = Core.instance.getDao(Participant.class);


    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String firstName;
    @DatabaseField
    public String lastName;
    @DatabaseField
    public String picture;
    @DatabaseField
    public String type;

    @DatabaseField(foreign = true)
    public Conversation conversation;

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        // Removes every stored participant.
        dao.delete(dao.queryForAll());
        Timber.d("All participants removed from internal database");
    }
}
