/*
 * Stores one date range of a course and, on save, rewrites the rows below it: time schedules from
 * days and difficulty labels from level. Course.saveSchedules sets course before calling save.
 * save deletes the rows keyed by this id, writes the new ones, then writes its own row. Each
 * CourseTimeSchedule saved here cleans and rewrites its own days, trainers and facilities in the
 * same way.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.facades.ItemFacade;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Schedule for a specific course available for a date range.
 */
public class CourseSchedule extends Model implements IModel {

    static private RuntimeExceptionDao<CourseSchedule, String> dao = Core.instance.getDao(CourseSchedule.class);

    @Expose
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String label;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Course course;

    /**
     * Parsed list of time slots; it is not a column, and its stored form is read through
     * timeSchedules.
     */
    @Expose
    public List<CourseTimeSchedule> days;

    @Expose
    @ForeignCollectionField
    public Collection<CourseTimeSchedule> timeSchedules;

    @Expose
    @DatabaseField
    public Date startDate;

    @Expose
    @DatabaseField
    public Date endDate;

    @Expose
    public List<ItemFacade> level;

    public CourseSchedule() {

    }

    @Override
    public void save() {

        deleteDays();
        saveDays();
        deleteLevels();
        saveLevels();
        this.dao.createOrUpdate(this);
    }

    public void saveDays() {
        if (days != null) {
            for (CourseTimeSchedule cts : days) {
                cts.schedule = this;
                cts.save();
            }
        }
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    public void deleteDays() {
        // Removes only the time schedule rows; their own day, trainer and facility rows are
        // cleared when saveDays saves a time schedule with the same id.
        List<CourseTimeSchedule> timeSchedules = Core.instance.getDao(CourseTimeSchedule.class).queryForEq("schedule_id", id);
        for (CourseTimeSchedule cts : timeSchedules) {
            cts.delete();
        }
    }

    public void saveLevels() {
        if (level != null) {
            // Only the label of each level reference is kept; its id is not stored.
            for (ItemFacade levelFacade : level) {
                CourseLevel courseLevel = new CourseLevel();
                courseLevel.schedule = this;
                courseLevel.level = levelFacade.label;
                courseLevel.save();
            }
        }
    }

    public void deleteLevels() {
        List<CourseLevel> courseLevels = Core.instance.getDao(CourseLevel.class).queryForEq("schedule_id", this.id);
        for (CourseLevel cl : courseLevels) {
            cl.delete();
        }
    }
}
