/*
 * Stores a membership and its plans locally. save tags the row with the current branch, replaces
 * every Plan row that points at this membership, and resolves each incoming plan's group and
 * subscription plan ids to stored rows, creating stubs for unknown ones. The membership row itself
 * is written last, even when plan handling fails.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

@DatabaseTable
public class Membership implements Serializable, IModel {

    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    /**
     * Read from JSON only; the stored link is branch, which save sets from the current branch
     * rather than from this id.
     */
    @Expose
    public String branchId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;


    @Expose
    @DatabaseField
    public boolean active;

    @Expose
    @SerializedName("private")
    @DatabaseField
    public boolean isPrivate;

    @Expose
    @DatabaseField
    public String description;

    @Expose
    @DatabaseField
    public boolean featured;

    /**
     * Filled by ORMLite from Plan rows whose membership points here; also read from JSON and saved
     * as-is by save.
     */
    @Expose
    @ForeignCollectionField
    public Collection<Plan> plans;

    @Expose
    @DatabaseField
    public String name;

    @Expose
    @DatabaseField
    public String color;

    @Expose
    @DatabaseField
    public String imageUrl;

    /**
     * JSON-only plan list; save resolves each entry's ids before storing it.
     */
    @Expose
    public List<Plan> membershipPlans;

    @Expose
    @DatabaseField
    public int order;

    private static RuntimeExceptionDao<Membership, String> dao = Core.instance.getDao(Membership.class);
    @Override
    public void save() {
        branch = Core.instance.branch;

        try {
            // Existing plans are deleted first, so a plan no longer sent disappears from the
            // table.
            for(Plan p: Core.instance.getDao(Plan.class).queryForEq("membership_id",id)){
                Core.instance.getDao(Plan.class).delete(p);
            }
            if (plans != null) {
                for(Plan p:plans){
                    p.membership = this;
                    p.save();
                }

            }

            if(membershipPlans != null){
                for(Plan p:membershipPlans){
                    p.membership = this;
                    if(p.membershipGroupId != null){
                        MembershipGroup membershipGroup = Core.instance.getDao(MembershipGroup.class).queryForId(p.membershipGroupId);
                        // An unknown group gets a stub holding only its id, and a refresh of
                        // membership groups is started to fill in the rest.
                        if(membershipGroup == null){
                            membershipGroup = new MembershipGroup();
                            membershipGroup.id = p.membershipGroupId;
                            membershipGroup.save();
                            Core.instance.syncHelper.fetchMembershipGroups(null);
                        }
                        p.membershipGroup = membershipGroup;
                    }
                    if(p.subscriptionPlanId != null){
                        SubscriptionPlan subscriptionPlan = Core.instance.getDao(SubscriptionPlan.class).queryForId(p.subscriptionPlanId);

                        // A stub is stored here so that Plan.save, which looks the subscription
                        // plan up again by id, finds it and links it.
                        if(subscriptionPlan == null){
                            subscriptionPlan = new SubscriptionPlan();
                            subscriptionPlan.id = p.subscriptionPlanId;
                            subscriptionPlan.branch = Core.instance.branch;
                            subscriptionPlan.save();
                        }

                        p.subscriptionPlan = subscriptionPlan;

                    }
                    p.save();

                }
            }
        } catch (Exception ex) {
            // Errors are only logged; the membership row below is still written.
            Timber.e("Could not save membership data " + ex.getMessage());
        }
        dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
