/*
 * Holds a user's membership plan as read from the backend and stored locally. The JSON carries
 * only the membershipId, membershipGroupId and subscriptionPlanId ids, and none of these is a
 * column. User.save() resolves them into the foreign membership, membershipGroup and
 * subscriptionPlan fields and then writes this row. save() and delete() go straight to the dao.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.util.Date;

@DatabaseTable
public class UserPlan implements IModel {

    /**
     * The id is generated locally and never read from JSON, so each newly parsed plan gets a new
     * row when it is written.
     */
    @DatabaseField(generatedId = true)
    public Long id;

    static private RuntimeExceptionDao<UserPlan, String> dao = Core.instance.getDao(UserPlan.class);

    /**
     * The JSON key "_id" carries the membership's id, not this plan's own id.
     */
    @Expose
    @SerializedName("_id")
    public String membershipId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Membership membership;

    @Expose
    public String membershipGroupId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public MembershipGroup membershipGroup;

    @Expose
    public String subscriptionPlanId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public SubscriptionPlan subscriptionPlan;

    /**
     * The value "payg" makes User.save() drop the plan instead of storing it.
     */
    @Expose
    @DatabaseField
    public String type;

    @Expose
    @DatabaseField
    public Date startDate;

    @Expose
    @DatabaseField
    public Date expiryDate;

    @Expose
    @SerializedName("price")
    @DatabaseField
    public Float price;

    @Expose
    @SerializedName("num_classes")
    @DatabaseField
    public Integer numClasses;

    /**
     * The JSON key is matched exactly as it is spelled here.
     */
    @Expose
    @SerializedName("boooked_events")
    @DatabaseField
    public Integer bookedEvents;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User user;

    @Override
    public void save() {
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
