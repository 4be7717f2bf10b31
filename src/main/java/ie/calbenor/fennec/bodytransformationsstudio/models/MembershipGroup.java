/*
 * Stores a membership group for the current branch; Membership.save creates stubs of this type
 * holding only an id when a plan names an unknown group.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.io.Serializable;

@DatabaseTable
public class MembershipGroup implements Serializable, IModel {

    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    /**
     * Not stored; save links the row to the current branch instead.
     */
    @Expose
    public String branchId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    @Expose
    @DatabaseField
    public String description;

    @Expose
    @DatabaseField
    public String name;

    @Expose
    @DatabaseField
    public boolean active;


    private static RuntimeExceptionDao<MembershipGroup, String> dao = Core.instance.getDao(MembershipGroup.class);

    /**
     * Two groups are equal when their ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof MembershipGroup){
            return ((MembershipGroup) o).id.equals(id);
        }else{
            return false;
        }
    }

    @Override
    public void save() {
        // Every save reassigns the branch to the current one, stubs included.
        branch = Core.instance.branch;
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);

    }
}
