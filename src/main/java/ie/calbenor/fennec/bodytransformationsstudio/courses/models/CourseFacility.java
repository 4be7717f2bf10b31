/*
 * Link row joining a course to one facility in a branch. Course.saveFacilities builds one per
 * parsed facility reference, filling in only the facility id, and Course.deleteFacilities removes
 * the rows stored under the course id before they are rebuilt.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.models;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Facility;

/**
 * Specific Facilities where the course is held.
 */
public class CourseFacility implements IModel {

    static private RuntimeExceptionDao<CourseFacility, String> dao = Core.instance.getDao(CourseFacility.class);

    /**
     * Generated by the database; a new instance with a null id is inserted, not matched to an
     * older row.
     */
    @DatabaseField(generatedId = true)
    public Long id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Course course;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Facility facility;

    /**
     * Copied from Course.branch, which Course.save sets from Core.instance.branch.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    public CourseFacility() {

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
