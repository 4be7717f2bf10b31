/*
 * Stores client records with a namespace and a name, supports substring search over both, and
 * builds each client's logo URL from its namespace.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable
public class Client implements IModel {
    private static RuntimeExceptionDao<Client, String> dao = Core.instance.getDao(Client.class);

    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String namespace;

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

    /**
     * Returns every stored client; the id argument does not filter.
     */
    public static List<Client> getAll(String id) {
        return dao.queryForAll();
    }

    public static List<Client> getByName(String name) throws SQLException {
        // Matches the text anywhere in either column, so "fit" finds any name or namespace
        // containing it; % or _ in the input act as LIKE wildcards.
        return dao.queryBuilder().where().like("namespace","%"+name+"%").or().like("name","%"+name+"%").query();
    }


    public String getPic(){

        return Core.instance.awsUrl + Core.instance.environment + "/" + this.namespace + "/logo.png";
    }

}
