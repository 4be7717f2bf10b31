/*
 * Link row joining a Program to a Category; Program.save deletes and recreates these rows, and the
 * credit lookups in Program read them back.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.util.List;

@DatabaseTable
public class ProgramCategory extends CategoryRelation implements IModel {

    private static RuntimeExceptionDao<ProgramCategory,String> dao = Core.instance.getDao(ProgramCategory.class);

    /**
     * ORMLite stores this link in the related_id column that the queries here and in Program.save
     * use.
     */
    @DatabaseField(foreign = true,foreignAutoRefresh = true,foreignColumnName = "id")
    public Program related;

    public ProgramCategory() {
    }

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    /**
     * Matches only rows already stored, keyed by the program's id.
     */
    public static List<ProgramCategory> getCategoriesForProgram(Program program){
        return  Core.instance.getDao(ProgramCategory.class).queryForEq("related_id",program.id);
    }
}
