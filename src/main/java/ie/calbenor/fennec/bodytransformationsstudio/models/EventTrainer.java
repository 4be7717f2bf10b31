/*
 * Link row tying one trainer User to one Event and tagged with the branch; Event.save deletes an
 * event's links and recreates them from its trainer id list on each save.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

public class EventTrainer implements IModel {
    @DatabaseField(generatedId = true)
    public Long id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Event event;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User trainer;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    /**
     * Static DAO fetched at class load, so Core.instance must exist before this class is first
     * used.
     */
    private static RuntimeExceptionDao<EventTrainer, String> dao = Core.instance.getDao(EventTrainer.class);

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
