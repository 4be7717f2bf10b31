/*
 * Address record kept by ORMLite and read from JSON through Gson's Expose fields. save and delete
 * go through a DAO fetched from Core.instance when the class loads, so Core.instance must exist
 * before Address is first used.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

@DatabaseTable
public class Address
        implements IModel {
    private static RuntimeExceptionDao<Address, String> dao = Core.instance.getDao(Address.class);

    /**
     * Not exposed, so Gson skips it when honouring Expose; a null id makes createOrUpdate insert a
     * new row, and ORMLite assigns the id.
     */
    @DatabaseField(generatedId = true)
    Long id;

    @Expose
    @DatabaseField
    public String currency;

    @Expose
    @DatabaseField
    public String street;

    @Expose
    @DatabaseField
    public String city;

    @Expose
    @DatabaseField
    public String country;

    @Expose
    @DatabaseField
    public String latitude;

    @Expose
    @DatabaseField
    public String longitude;

    @Override
    public String toString() {
        // Null parts print as the text null.
        return street + ", " + city;
    }

    public void save() {
        dao.createOrUpdate(this);
    }

    public void delete() {
        dao.delete(this);
    }
}
