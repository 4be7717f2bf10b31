/*
 * Stores one plan offered under a membership, keyed by its code. Membership.save sets the
 * membership and group links before calling save, which resolves the subscription plan id to a
 * stored row and writes the plan.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

@DatabaseTable
public class Plan  implements IModel{

    private static RuntimeExceptionDao<Plan, String> dao = Core.instance.getDao(Plan.class);
    @Expose
    @DatabaseField
    public Double price;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Membership membership;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public MembershipGroup membershipGroup;

    /**
     * JSON-only id; Membership.save turns it into the membershipGroup link, as save here does not.
     */
    @Expose
    public String membershipGroupId;

    @Expose
    @DatabaseField
    public String description;

    @Expose
    @DatabaseField(id = true)
    public String code;

    @Expose
    @DatabaseField
    public Integer durationTimeUnitCount;

    @Expose
    @DatabaseField
    public String name;

    @Expose
    @DatabaseField
    public Double upfrontFee;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public SubscriptionPlan subscriptionPlan;

    /**
     * JSON-only id, resolved to subscriptionPlan in save.
     */
    @Expose
    public String subscriptionPlanId;


    @Expose
    @DatabaseField
    public Integer subscriptionPlanDuration;

    @Expose
    @DatabaseField
    public String durationTimeUnit;

    @Expose
    @DatabaseField
    public Integer numClasses;

    @Expose
    @DatabaseField
    public String type;

    @Expose
    @DatabaseField
    public String imageUrl;



    public Plan() {
    }

    /**
     * Plans are equal when their codes match, the same key the table uses.
     */
    public boolean equals(Object o){
        if(o instanceof  Plan){
            return  ((Plan)o).code.equals(code);
        }else{
            return false;
        }
    }

    @Override
    public void save() {
        // Replaces any subscriptionPlan already set with the stored row, which is null if none
        // exists; with no id the field is left as it was.
        if(subscriptionPlanId != null){
            subscriptionPlan = Core.instance.getDao(SubscriptionPlan.class).queryForId(subscriptionPlanId);
        }
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
