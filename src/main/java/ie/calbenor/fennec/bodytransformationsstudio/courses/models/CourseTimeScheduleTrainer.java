/*
 * Link row joining a time schedule to one trainer user, with the schedule's branch copied in.
 * CourseTimeSchedule.saveTrainers creates one per parsed trainer reference, and deleteTrainers
 * removes the rows by timeSchedule_id before every re-save.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;

/**
 * Specific Trainers who lead a time schedule.
 */
public class CourseTimeScheduleTrainer implements IModel {

    static private RuntimeExceptionDao<CourseTimeScheduleTrainer, String> dao = Core.instance.getDao(CourseTimeScheduleTrainer.class);

    /**
     * Generated by the database, so saving a new instance inserts a row.
     */
    @DatabaseField(generatedId = true)
    public Long id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public CourseTimeSchedule timeSchedule;

    /**
     * The foreign column keeps the user's id; saveTrainers sets nothing else on the User.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User trainer;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    public CourseTimeScheduleTrainer() {

    }

    @Override
    public void save() {
        this.dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
