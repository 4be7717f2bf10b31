/*
 * Link row joining a course to one trainer user in the course's branch. Course.saveTrainers
 * creates one per parsed trainer reference, and Course.deleteTrainers removes the rows stored
 * under course_id before they are rebuilt.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;

/**
 * Specific Trainers who lead the course.
 */
public class CourseTrainer implements IModel {

    static private RuntimeExceptionDao<CourseTrainer, String> dao = Core.instance.getDao(CourseTrainer.class);

    /**
     * Generated by the database, so saving a new instance inserts a row.
     */
    @DatabaseField(generatedId = true)
    public Long id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Course course;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User trainer;

    /**
     * Copied from Course.branch, which Course.save sets from Core.instance.branch.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    @Override
    public void save() {
        this.dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
