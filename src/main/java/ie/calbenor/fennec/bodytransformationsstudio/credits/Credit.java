/*
 * Stores a membership credit as an ORMLite row and expands its JSON id lists into child
 * CreditModel and BookingRef rows. save writes the credit, reloads its foreign collections, drops
 * the old children and recreates them from modelIds and bookings, so a save with null or empty
 * lists leaves the credit with no children. The static queries keep the credits valid at this
 * moment for the current user's membership and reduce them to a CreditStatus of total sessions
 * against bookings used.
 */
package ie.calbenor.fennec.bodytransformationsstudio.credits;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class Credit extends Model implements IModel {

    private static RuntimeExceptionDao<Credit, String> dao = Core.instance.getDao(Credit.class);

    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String membershipId;

    @Expose
    @DatabaseField
    public String categoryId;

    @Expose
    @DatabaseField
    public String modelName;

    @Expose
    @DatabaseField
    public String model;

    @Expose
    @DatabaseField
    public Date startDate;

    @Expose
    @DatabaseField
    public Date endDate;

    @Expose
    @DatabaseField
    public Long numSessions;

    /**
     * Not a DatabaseField, so this list exists only on the parsed object; saveModels turns each id
     * into a CreditModel row.
     */
    @Expose
    public List<String> modelIds;

    /**
     * Also unstored; each booking id becomes a BookingRef row, and calculateUsed later counts
     * those rows.
     */
    @Expose
    public List<String> bookings;

    @Expose
    @ForeignCollectionField
    public Collection<CreditModel> creditModels;

    @Expose
    @ForeignCollectionField
    public Collection<BookingRef> bookingRefs;


    @Override
    public void save() {
        dao.createOrUpdate(this);
        // Old children are removed first so ids dropped from modelIds or bookings do not linger;
        // the lists refilled by saveModels are the only source. A credit parsed from JSON has no
        // foreign collections yet, so they are read from the database first.
        dao.refresh(this);
        deleteModels();
        saveModels();
    }

    /**
     * Walks the in-memory collections, so they must already be loaded, as save ensures with
     * refresh; rows are deleted one at a time.
     */
    public void deleteModels() {
        if (creditModels != null && creditModels.size() > 0) {
            for (CreditModel cmodel : creditModels) {
                cmodel.delete();
            }
        }
        if (bookingRefs != null && bookingRefs.size() > 0) {
            for (BookingRef b : bookingRefs) {
                b.delete();
            }
        }
    }

    /**
     * Rows go through createOrUpdate, so an id repeated in a list, or one already held by another
     * credit, updates that single row and points it at this credit instead of adding a second.
     */
    public void saveModels() {
        if (modelIds != null && modelIds.size() > 0) {
            for (String identifier : modelIds) {
                CreditModel cm = new CreditModel();
                cm.id = identifier;
                cm.credit = this;
                cm.save();
            }
        }

        if (bookings != null && bookings.size() > 0) {
            for (String identifier : bookings) {
                BookingRef ref = new BookingRef();
                ref.id = identifier;
                ref.credit = this;
                ref.save();
            }
        }
    }


    @Override
    public void delete() {
        dao.delete(this);
    }

    /**
     * Counts every stored credit row, including expired ones or ones for another membership that
     * getValidCredits would skip.
     */
    public static long getTotal() {
        return dao.countOf();
    }

    public static CreditStatus getStatus(){
        CreditStatus status = new CreditStatus();
        //get all credits that have started, haven't expired and belong to the user's membership...
        status.credits = getValidCredits();
        status.total = calculateTotal(status.credits);
        status.used = calculateUsed(status.credits);
        try {
            // A missing user, plan or membership skips all four fields, leaving them null for
            // pay-as-you-go users; a plan without a subscription plan leaves only the description
            // null.
            status.name = Core.instance.user.userMembership.membership.name;
            status.description = Core.instance.user.userMembership.subscriptionPlan != null ? Core.instance.user.userMembership.subscriptionPlan.name : null;
            status.start = Core.instance.user.userMembership.startDate;
            status.end = Core.instance.user.userMembership.expiryDate;
        } catch (Exception ex) {
            Timber.d("No user membership information found, could be payg..." + ex.getMessage());
        }
        return status;
    }

    public static List<Credit> getValidCredits() {
        // Stays null when the user has no membership, which turns off the membership test below so
        // every credit passes it.
        String userMembId = null;
        try {
            userMembId = Core.instance.user.userMembership.membership.id;
        } catch (Exception ex) {
            Timber.d("No user membership information found, could be payg..." + ex.getMessage());
        }
        Date today = new Date();
        List<Credit> credits = new ArrayList<Credit>();
        List<Credit> data = dao.queryForAll();
        if (data != null && data.size() > 0) {
            for (Credit c : data) {
                // Both tests compare with the current instant to the millisecond: a credit
                // starting now or later is skipped, as is one ending now or earlier, and null
                // dates pass. For example, a credit that started yesterday and ends tomorrow is
                // kept.
                if (c.startDate != null && !c.startDate.before(today)) continue;
                if (c.endDate != null && !c.endDate.after(today)) continue;
                // A credit with no membershipId is kept for any user.
                if (c.membershipId != null && userMembId != null && !userMembId.equals(c.membershipId)) continue;
                credits.add(c);
            }
        }
        return credits;
    }

    /**
     * Sums bookingRefs sizes; credits holding 3 and 2 refs give 5, and a null collection adds 0.
     */
    public static long calculateUsed(List<Credit> credits) {
        long total = 0;
        if (credits != null && credits.size() > 0) {
            for (Credit c : credits) {
                total = total + (c.bookingRefs != null && c.bookingRefs.size() > 0 ? c.bookingRefs.size() : 0);
            }
        }
        return total;
    }

    /**
     * For example, numSessions of 10 and null give 10.
     */
    public static long calculateTotal(List<Credit> credits) {
        long total = 0;
        if (credits != null && credits.size() > 0) {
            for (Credit c : credits) {
                // numSessions is a boxed Long; a credit with no session count adds none.
                total = total + (c.numSessions != null ? c.numSessions : 0);
            }
        }
        return total;
    }

    /**
     * Children are cleared first, so no BookingRef or CreditModel row is left pointing at a
     * removed credit; all three tables end empty whoever owns the rows.
     */
    public static void deleteAll() {
        BookingRef.deleteAll();
        CreditModel.deleteAll();
        List<Credit> credits = dao.queryForAll();
        dao.delete(credits);
    }


}
