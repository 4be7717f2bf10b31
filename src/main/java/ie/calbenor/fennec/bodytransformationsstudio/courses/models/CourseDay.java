/*
 * Stores one week day of a time schedule: CourseTimeSchedule.saveWeekDays creates a row per parsed
 * day, with its label as name and its id as index, and deleteWeekDays removes these rows by
 * schedule_id before each re-save.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;

/**
 * All the week days where a course can run in this (time) schedule.
 */
public class CourseDay implements IModel {

    static private RuntimeExceptionDao<CourseDay, String> dao = Core.instance.getDao(CourseDay.class);

    /**
     * Generated by the database, so saving a new instance inserts a fresh row.
     */
    @DatabaseField(generatedId = true)
    public Long id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public CourseTimeSchedule schedule;

    @DatabaseField
    public String name;

    @DatabaseField
    public String index;

    @Override
    public void save() {

        this.dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }
}
