/*
 * Stores categories synced from the backend, one row per server _id, using createOrUpdate so that
 * re-saving replaces the row.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

@DatabaseTable
public class Category  implements IModel {

    /**
     * Static DAO obtained at class load, which requires Core.instance to be set.
     */
    private static RuntimeExceptionDao<Category, String> dao = Core.instance.getDao(Category.class);

    @Expose
    @DatabaseField
    public String description;

    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String imageUrl;

    @Expose
    @DatabaseField
    public boolean active;

    @Expose
    @DatabaseField
    public String model;

    @Expose
    @DatabaseField
    public String name;


    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Answers from the local table only and calls the callback synchronously; an unknown id
     * reaches the callback as null, with no network fetch.
     */
    public static void getById(String id, SyncCallback<Category> cb){
        Category cat = dao.queryForId(id);
        cb.onFinishSync(cat);
    }



}
