/*
 * Links one User to a category, using the fields it inherits from CategoryRelation. User.save()
 * deletes all of a user's links and writes one new link per category id. save() and delete() write
 * straight through the shared dao.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

@DatabaseTable
public class UserCategory extends CategoryRelation implements IModel {

    static private RuntimeExceptionDao<UserCategory, String> dao = Core.instance.getDao(UserCategory.class);

    /**
     * ORMLite stores this reference as the column "related_id", which User.save() uses to find a
     * user's links.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User related;

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
