/*
 * Holds one difficulty label of a course schedule; CourseSchedule.saveLevels writes one row per
 * parsed level, storing its label, after deleteLevels has removed the old rows by schedule_id.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

/**
 * A general level of difficulty of the course schedule.
 */
public class CourseLevel implements IModel {

    static private RuntimeExceptionDao<CourseLevel, String> dao = Core.instance.getDao(CourseLevel.class);

    @DatabaseField(generatedId = true)
    public Long id;

    /**
     * Stored as the schedule_id column that deleteLevels queries.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public CourseSchedule schedule;

    @DatabaseField
    public String level;

    public CourseLevel() {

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
