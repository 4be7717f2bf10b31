/*
 * Stores a program for the current branch together with the member types allowed on it and its
 * category links, and answers credit questions about it from the locally stored credits. save
 * rebuilds the ProgramMembership and ProgramCategory rows before writing the program and posting a
 * ProgramEvent. hasCredits and getTotalCredits walk every stored Credit for the programs model and
 * apply the same three matching rules: a credit naming specific programs, a credit limited to one
 * category, or a credit with neither.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.credits.Credit;
import ie.calbenor.fennec.bodytransformationsstudio.credits.CreditModel;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.ProgramEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

import java.util.List;

import timber.log.Timber;

@DatabaseTable
public class Program implements IModel {

    @DatabaseField(id = true)
    @SerializedName("_id")
    @Expose
    public String id;


    /**
     * JSON-only; save turns each entry into a ProgramMembership row pointing at this program.
     */
    @Expose
    public List<ProgramMembership> allowedMemberTypes;



    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    @Expose
    @DatabaseField
    public String description;

    @Expose
    @SerializedName("default_price")
    @DatabaseField
    public double price;

    /**
     * JSON-only category ids; save stores them as ProgramCategory link rows.
     */
    @Expose
    public List<String> categories;

    @Expose
    @DatabaseField
    public String name;

    @Expose
    @DatabaseField
    public boolean isAllowed;

    private static RuntimeExceptionDao<Program,String> dao = Core.instance.getDao(Program.class);

    public Program() {
    }

    @Override
    public void save() {
        branch = Core.instance.branch;

        // Allowed member types are cleared on every save, even when allowedMemberTypes is null,
        // while category links below are only replaced when a list was sent.
        for(ProgramMembership programMembership: Core.instance.getDao(ProgramMembership.class).queryForEq("program_id",id)){
            Core.instance.getDao(ProgramMembership.class).delete(programMembership);
        }
        if(allowedMemberTypes != null){
            for(ProgramMembership programMembership: allowedMemberTypes){
                programMembership.program = this;
                programMembership.save();
            }
        }
        if(categories != null){
            RuntimeExceptionDao<Category,String> categoryDao = Core.instance.getDao(Category.class);
            List<ProgramCategory> programCategories = Core.instance.getDao(ProgramCategory.class).queryForEq("related_id",id);
            for(ProgramCategory programCategory:programCategories){
                programCategory.delete();
            }

            for(String category:categories){
                Category curr = categoryDao.queryForId(category);
                // Unknown category ids get a stub Category holding only the id; unlike Facility,
                // no category fetch is started.
                if(curr == null){
                    curr = new Category();
                    curr.id = category;
                    curr.save();
                }
                ProgramCategory programCategory = new ProgramCategory();
                programCategory.category = curr;
                programCategory.related = this;
                programCategory.save();
            }
        }
        dao.createOrUpdate(this);
        Core.instance.bus.post(new ProgramEvent(this));

    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    /**
     * Returns on the first match and ignores how many sessions are left, so a fully used credit
     * still counts.
     */
    public boolean hasCredits(){
        List<Credit> credits = Core.instance.getDao(Credit.class).queryForAll();
        // Read up front from the stored link rows, so a program that has not been saved matches no
        // category credit.
        List<ProgramCategory> progCats = ProgramCategory.getCategoriesForProgram(this);
        if(credits != null && credits.size() > 0){
            for(Credit c : credits){
                if (c.model.equals("programs")){
                    if(c.creditModels != null && c.creditModels.size() > 0){
                        for(CreditModel m : c.creditModels){
                            // A credit that names programs matches only by id; its category is not
                            // checked in that case.
                            if(m.id.equals(this.id)){
                                return true;
                            }
                        }
                    }else if (c.categoryId != null){
                        for(ProgramCategory pc : progCats){
                            if(pc.category.id.equals(c.categoryId)){
                                return true;
                            }
                        }
                    }else{
                        // a program credit not limited to models or categories covers every program
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sums remaining sessions, numSessions minus the number of booking references, over every
     * matching credit; a credit with 10 sessions and 3 bookings adds 7.
     */
    public double getTotalCredits(){
        double total = 0.0f;
        try {
            List<Credit> credits = Core.instance.getDao(Credit.class).queryForAll();
            if (credits != null && credits.size() > 0) {
                for (Credit c : credits) {
                    // As in hasCredits, category membership is read from the stored link rows,
                    // so a program read from the table counts a category credit only when linked.
                    if (c.model.equals("programs")) {
                        if (c.creditModels != null && c.creditModels.size() > 0) {
                            for (CreditModel m : c.creditModels) {
                                if (m.id.equals(this.id)) {
                                    // Each matching entry adds the remainder of its own credit,
                                    // read through m.credit.
                                    total += m.credit.numSessions - m.credit.bookingRefs.size();
                                }
                            }
                        }else if(c.categoryId != null){
                            // A credit is added once per matching link row, so a program linked
                            // twice to the same category counts it twice.
                            for(ProgramCategory pc : ProgramCategory.getCategoriesForProgram(this)){
                                if(pc.category.id.equals(c.categoryId)){
                                    total += c.numSessions - c.bookingRefs.size();
                                }
                            }
                        }else {
                            total += c.numSessions - c.bookingRefs.size();
                        }
                    }
                }
            }
        }catch (Exception ex){
            // A failure is logged and the total gathered so far is returned.
            Timber.e(ex.getMessage(),ex);
        }

        return total;
    }

}
