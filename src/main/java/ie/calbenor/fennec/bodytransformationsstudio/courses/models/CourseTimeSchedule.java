/*
 * Stores one time slot of a course schedule, with its start and end times and the week days,
 * trainers and facilities attached to it, and renders it as readable text. save follows the same
 * pattern as its parents: for each kind of child it deletes the rows stored under this id,
 * recreates them from the parsed lists, then writes its own row. The children store only this id,
 * which comes from the JSON, so they can be written before the parent row. toString reloads the
 * row to read the stored days back.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.facades.ItemFacade;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Facility;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Each single schedule has the days when the course will take place
 * and the time it will be done.
 */
public class CourseTimeSchedule implements IModel {

    static private RuntimeExceptionDao<CourseTimeSchedule, String> dao = Core.instance.getDao(CourseTimeSchedule.class);

    @Expose
    @SerializedName("id")
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String label;

    @Expose
    @DatabaseField
    public String startTime;

    @Expose
    @DatabaseField
    public String endTime;

    /**
     * Parsed day references; saveWeekDays keeps each label as the day name and each id as its
     * index.
     */
    @Expose
    public List<ItemFacade> days;

    @Expose
    @ForeignCollectionField
    public Collection<CourseDay> courseDays;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public CourseSchedule schedule;

    /**
     * Never assigned in the app (it has no @Expose), so the trainer and facility links copy
     * whatever value it holds, possibly null.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    @Expose
    public List<ItemFacade> facilities;

    /**
     * Stored link rows read back by ORMLite; the parsed facilities and trainers lists are what
     * saveFacilities and saveTrainers copy from.
     */
    @ForeignCollectionField
    Collection<CourseTimeScheduleFacility> scheduleFacilities;

    @ForeignCollectionField
    Collection<CourseTimeScheduleTrainer> scheduleTrainers;

    @Expose
    public List<ItemFacade> trainers;

    public CourseTimeSchedule() {
    }

    @Override
    public void save() {

        deleteWeekDays();
        saveWeekDays();
        deleteTrainers();
        saveTrainers();
        deleteFacilities();
        saveFacilities();
        this.dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    public void deleteFacilities() {
        // timeSchedule_id is the column derived from the timeSchedule field of the link class.
        List<CourseTimeScheduleFacility> facilities = Core.instance.getDao(CourseTimeScheduleFacility.class).queryForEq("timeSchedule_id", this.id);
        if (facilities != null) {
            for (CourseTimeScheduleFacility facility : facilities) {
                facility.delete();
            }
        }
    }

    public void saveFacilities() {
        if (facilities != null) {
            for (ItemFacade item : facilities) {
                // One new link row per facility reference; only the id is set on the Facility,
                // since the foreign column keeps just that id.
                CourseTimeScheduleFacility cf = new CourseTimeScheduleFacility();
                cf.timeSchedule = this;
                cf.branch = this.branch;
                cf.facility = new Facility();
                cf.facility.id = item.id;
                Facility.getById(item.id, null);
                cf.save();
            }
        }
    }

    public void deleteTrainers() {
        List<CourseTimeScheduleTrainer> trainers = Core.instance.getDao(CourseTimeScheduleTrainer.class).queryForEq("timeSchedule_id", this.id);
        if (trainers != null) {
            for (CourseTimeScheduleTrainer trainer : trainers) {
                trainer.delete();
            }
        }
    }

    public void saveTrainers() {
        if (trainers != null) {
            for (ItemFacade item : trainers) {
                // One new link row per trainer reference; because its id is generated, the earlier
                // deleteTrainers is what prevents repeated rows.
                CourseTimeScheduleTrainer ct = new CourseTimeScheduleTrainer();
                ct.timeSchedule = this;
                ct.branch = this.branch;
                ct.trainer = new User();
                ct.trainer.id = item.id;
                User.getById(item.id, null);
                ct.save();
            }
        }
    }

    public void saveWeekDays() {
        if (days != null) {
            for (ItemFacade dFacade : days) {
                CourseDay day = new CourseDay();
                day.schedule = this;
                day.name = dFacade.label;
                day.index = dFacade.id;
                day.save();
            }
        }
    }

    public void deleteWeekDays() {
        List<CourseDay> timeDays = Core.instance.getDao(CourseDay.class).queryForEq("schedule_id", this.id);
        if (timeDays != null) {
            for (CourseDay cd : timeDays) {
                cd.delete();
            }
        }
    }

    /**
     * Parses the stored start and end times. 'Z' is a literal, so parsing and formatH both use the
     * default time zone, and the hour and minute shown equal those in the string.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    SimpleDateFormat formatH = new SimpleDateFormat("HH:mm");

    @Override
    public String toString() {

        String s;
        try {
            Date start = format.parse(this.startTime);
            Date end = format.parse(this.endTime);

            String start_s = formatH.format(start);
            String end_s = formatH.format(end);

            // Reloads this row so that courseDays is filled from the stored day rows; an object
            // built from JSON has no such collection.
            dao.refresh(this);

            // Example output: "Monday, Wednesday from 09:00 to 10:00".
            List<CourseDay> days = new ArrayList<CourseDay>(this.courseDays);
            StringBuilder base = new StringBuilder();
            // Joins the day names with ", " and adds no separator after the last one; the order is
            // whatever the collection returns.
            for (int i = 0; i < days.size(); i++) {
                CourseDay day = days.get(i);
                base.append(day.name);
                if (i < days.size() - 1) {
                    base.append(", ");
                }
            }

            base.append(" from " + start_s + " to " + end_s);
            s = base.toString();
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }

        return s;
    }
}
