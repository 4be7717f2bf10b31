/*
 * Row linking one booking id to the Credit that owns it. Credit.saveModels creates these rows, and
 * Credit.deleteModels and deleteAll remove them, through a static DAO taken from Core.instance
 * when the class loads.
 */
package ie.calbenor.fennec.bodytransformationsstudio.credits;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;

import java.util.List;

public class BookingRef extends Model implements IModel {

    private static RuntimeExceptionDao<BookingRef, String> dao = Core.instance.getDao(BookingRef.class);

    @Expose
    @DatabaseField(id = true)
    public String id;

    /**
     * Stored as the credit's id column; foreignAutoRefresh loads the whole Credit whenever this
     * row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Credit credit;


    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }


    public static void deleteAll(){
        List<BookingRef> refs = dao.queryForAll();
        dao.delete(refs);
    }

}
