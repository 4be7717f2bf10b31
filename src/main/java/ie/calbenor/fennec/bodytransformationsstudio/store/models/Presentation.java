/*
 * Maps a product presentation (description, retail price, stock) to Gson fields and to an ORMLite
 * table keyed by id. It saves and deletes rows through a DAO fetched from Core.instance when the
 * class loads, so Core.instance must exist before first use.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;

public class Presentation extends Model implements IModel {
    private static RuntimeExceptionDao<Presentation, String> dao = Core.instance.getDao(Presentation.class);

    @SerializedName("id")
    @DatabaseField(id = true)
    @Expose
    public String id;

    @DatabaseField
    @Expose
    public String description;

    @SerializedName("retail_price")
    @DatabaseField
    @Expose
    public double price;

    @DatabaseField
    @Expose
    public int stock;

    /**
     * Not read from JSON; Product.savePresentations sets it before saving, and the column stores
     * the product's id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Product product;

    @Override
    public void save() {
        this.dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        this.dao.delete(this);
    }

}
