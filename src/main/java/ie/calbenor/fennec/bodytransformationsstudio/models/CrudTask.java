/*
 * Describes an insert, update or delete on one record, identified by model type and id, plus a
 * message; the enum constants are spelled as the lowercase values Gson maps by name.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;

public class CrudTask {
    @Expose
    public String id;
    @Expose
    public Model model;
    @Expose
    public Operation operation;
    @Expose
    public String msg;

    public static enum Model {
        branches,
        users,
        bookings,
        programs,
        events,
        announcements,
        facilities,
        memberships,
        courses,
        store,
        membership_groups,
        subscription_plans,
        terms_conditions,
        assets
    };

    public enum Operation {
        insert,
        update,
        delete,

    }
}
