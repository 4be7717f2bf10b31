/*
 * Link row joining a Facility to a Category, stored through its own DAO; Facility.save deletes and
 * recreates these rows whenever it has a category list.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

@DatabaseTable
public class FacilityCategory extends CategoryRelation implements IModel {

    private static RuntimeExceptionDao<FacilityCategory, String> dao = Core.instance.getDao(FacilityCategory.class);

    /**
     * ORMLite names this column related_id, the column Facility.save queries.
     */
    @DatabaseField(foreign = true,foreignAutoRefresh = true,foreignColumnName = "id")
    public Facility related;

    public FacilityCategory() {
    }

    @Override
    public void save() {
        dao .createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);

    }
}
