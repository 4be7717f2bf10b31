/*
 * Mirrors backend course records into a local ORMLite table and fetches them through a Retrofit
 * service. loadAll and loadById receive CourseResponse objects, call save on each course they get
 * and pass the results to a SyncCallback. save stamps the current branch, rewrites the course's
 * schedule, trainer and facility link rows, then writes the course row itself. getById and update
 * wrap loadById to merge a fetched price into a course held locally, while getTotalCredits and
 * maxGuestsAllowed read stored credits and configuration without any network call.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.CourseResponse;
import ie.calbenor.fennec.bodytransformationsstudio.credits.Credit;
import ie.calbenor.fennec.bodytransformationsstudio.credits.CreditModel;
import ie.calbenor.fennec.bodytransformationsstudio.facades.ItemFacade;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.Facility;
import ie.calbenor.fennec.bodytransformationsstudio.models.Model;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * A course is reprensented by a named activity held at a certain day and time in a branch,
 * some are private.
 */
public class Course extends Model implements IModel {

    /**
     * Looked up once when the class is initialised, so Core.instance must already exist before
     * Course is first used; every static and instance method here reads and writes through this
     * one DAO.
     */
    static private RuntimeExceptionDao<Course, String> dao = Core.instance.getDao(Course.class);

    @DatabaseField(id = true)
    @SerializedName("_id")
    @Expose
    public String id;

    @DatabaseField
    @Expose
    public String name;

    @DatabaseField
    @Expose
    public String description;

    /**
     * Filled from the JSON key default_price; getById and update copy only this field from a
     * fetched course into a local one.
     */
    @DatabaseField
    @SerializedName("default_price")
    @Expose
    public double price;

    /**
     * Indicates when the course is private or not, if it is, the course is
     * left out of the list returned by loadAll.
     */
    @DatabaseField
    @SerializedName("private")
    @Expose
    public Boolean isPrivate;

    @Expose
    public List<CourseSchedule> schedule;

    @Expose
    @ForeignCollectionField
    public Collection<CourseSchedule> courseSchedules;

    /**
     * Parsed facility references; saveFacilities uses only each id, and the stored links come back
     * through courseFacilities.
     */
    @Expose
    public List<ItemFacade> facilities;

    @ForeignCollectionField
    Collection<CourseFacility> courseFacilities;

    /**
     * Parsed trainer references; saveTrainers uses only each id, and the stored links come back
     * through courseTrainers.
     */
    @Expose
    public List<ItemFacade> trainers;

    @Expose
    @ForeignCollectionField
    public Collection<CourseTrainer> courseTrainers;

    /**
     * Stored as a foreign key, so the table keeps only the referenced user's id.
     */
    @SerializedName("user")
    @DatabaseField(foreign = true)
    public User trainer;

    /**
     * Builds the default image address from Core settings, as awsUrl + environment + "/" +
     * namespace + "/branches/" + branchId + "/courses/" + courseId + "/default.png"; nothing is
     * fetched, and a null Core.instance.branch throws a NullPointerException here.
     */
    public String getImage() {
        final Core core = Core.instance;
        String url = core.awsUrl + core.environment + "/" + core.namespace +"/branches/" + core.branch.id + "/courses/" + this.id + "/default";
        url += ".png";
        Timber.d(url);
        return url;
    }

    /**
     * Overwritten from Core.instance.branch on every save and copied into each trainer and
     * facility link row.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Branch branch;

    public Course() {

    }

    @Override
    public void save() {
        // Must come first, because saveTrainers and saveFacilities copy this.branch into the link
        // rows they create.
        this.branch = Core.instance.branch;
        // Each delete removes the rows stored under this course id before the matching save
        // recreates them from the parsed lists. Trainer and facility links get generated ids, so
        // without the deletes every save would add duplicates and keep entries the backend no
        // longer sends.
        deleteSchedules();
        saveSchedules();
        deleteTrainers();
        saveTrainers();
        deleteFacilities();
        saveFacilities();
        // The course row is written last; the child rows store only this.id, which is already set
        // from the JSON, so they do not need the parent row first.
        this.dao.createOrUpdate(this);
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    public void saveSchedules() {

        // Points each schedule at this course so its course_id column matches, then lets
        // CourseSchedule.save write its own time schedules and levels; a null list saves nothing.
        if (schedule != null) {
            for (CourseSchedule cs : schedule) {
                cs.course = this;
                cs.save();
            }
        }
    }

    public void deleteSchedules() {
        // course_id is the column ORMLite derives from the course field of CourseSchedule.
        List<CourseSchedule> schedules = Core.instance.getDao(CourseSchedule.class).queryForEq("course_id", this.id);
        for (CourseSchedule sc : schedules) {
            sc.delete();
        }
    }

    public void saveTrainers() {
        if (trainers != null) {
            for (ItemFacade item : trainers) {
                // A new link row per trainer reference; only the id is set on the User, since the
                // foreign column keeps just that id.
                CourseTrainer ct = new CourseTrainer();
                ct.course = this;
                ct.branch = this.branch;
                ct.trainer = new User();
                ct.trainer.id = item.id;
                User.getById(item.id, null);
                ct.save();
            }
        }
    }

    public void deleteTrainers() {
        List<CourseTrainer> trainers = Core.instance.getDao(CourseTrainer.class).queryForEq("course_id", this.id);
        for (CourseTrainer ct : trainers) {
            ct.delete();
        }
    }

    public void saveFacilities() {
        if ( facilities != null ) {
            for (ItemFacade item : facilities ) {
                // A new link row per facility reference, holding only the facility id.
                CourseFacility cf = new CourseFacility();
                cf.course = this;
                cf.branch = this.branch;
                cf.facility = new Facility();
                cf.facility.id = item.id;
                Facility.getById(item.id, null);
                cf.save();
            }
        }
    }

    public void deleteFacilities() {
        List<CourseFacility> facilities = Core.instance.getDao(CourseFacility.class).queryForEq("course_id", this.id);
        for (CourseFacility cf : facilities) {
            cf.delete();
        }
    }

    /**
     * Returns the courses of the current branch,
     * loading them from the backend.
     *
     * @param cb
     */
    static public void getAll(final SyncCallback<List<Course>> cb) {

        List<Course> courses = null;

        if (courses != null && !courses.isEmpty()) {

            cb.onFinishSync(courses);
        } else {

            loadAll(cb);
        }
    }

    static public void deleteAll() {
        // Deletes only rows of the course table.
        dao.delete(dao.queryForAll());
    }

    static public void getById(final String id, final SyncCallback<Course> cb) {

        // Read before the remote load; if no local row existed, the callback gets the row the load
        // stored. It is not called when the backend returns no course.
        final Course course = dao.queryForId(id);

        Course.loadById(id, new SyncCallback<Course>() {

            /**
             * Method executed after synchronizing the model
             * from the web.
             *
             * @param object
             */
            @Override
            public void onFinishSync(Course object) {
                if ( object != null && course != null ) {
                    course.price = object.price;
                    cb.onFinishSync(course);
                } else if (object != null) {
                    cb.onFinishSync(dao.queryForId(id));
                }
            }

            /**
             * Method executed when an error happens retrieving
             * a model from the web.
             *
             * @param error
             */
            @Override
            public void onError(RetrofitError error) {
                cb.onError(error);
            }
        });
    }

    /**
     * Loads all the course data from internet
     *
     * @param callback
     */
    static public void loadAll(final SyncCallback<List<Course>> callback) {

        // Requests the courses of the current branch; Retrofit calls success or failure later, so
        // loadAll returns before any result arrives.
        Core.instance.getRestService(BackendAdapter.class).getCourses(Core.instance.branch.id, new Callback<List<CourseResponse>>() {
            @Override
            public void success(List<CourseResponse> courses, Response response) {
                Timber.d(response.getUrl());

                List<Course> publicCourses = new ArrayList<Course>(courses != null ? courses.size() : 0);

                if (courses != null) {

                    for (CourseResponse c : courses) {

                        // isPrivate is a Boolean, so a missing JSON value stays null and counts as
                        // public: null or false goes in the list, and true is only stored.
                        if( c.course.isPrivate == null || c.course.isPrivate == false ) {

                            // Private courses are saved but left out of the returned list.
                            publicCourses.add(c.course);
                        }

                        c.course.save();
                    }

                    if ( callback != null ) {
                        callback.onFinishSync(publicCourses);
                    }
                } else if ( callback != null ) {
                    // A null list gives the callback the empty one.
                    callback.onFinishSync(publicCourses);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.getUrl());
                Timber.d(error.getMessage());
                // With a null callback the failure is only logged.
                if ( callback != null ) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Same deletion as deleteAll, followed by a log line.
     */
    static public void removeAll() {
        dao.delete(dao.queryForAll());
        Timber.d("All courses removed from internal database");
    }

    /**
     * Fetches this course again and writes this object back with the fetched price. When the
     * backend returns no course, the object is still written unchanged; on error, nothing is
     * written.
     */
    public void update() {
        final Course course = this;
        Course.loadById(this.id, new SyncCallback<Course>() {
            @Override
            public void onFinishSync(Course data) {
                if ( data != null ) {
                    Timber.d("Updated Course " + data.name + " with price " + data.price + " received");
                    course.price = data.price;
                }
                dao.createOrUpdate(course);
            }

            @Override
            public void onError(RetrofitError error) {
                Timber.d("Error processing course by id to retrieve the price");
            }
        });
    }

    /**
     * Loads a course using the provided id, this
     * allows to get the course data instantly and
     * use it instead of the cached data.
     *
     * @param id of the course to load data.
     */
    static public void loadById(final String id, final SyncCallback<Course> callback) {

        final User user = Core.instance.user;


        // When no user is set, the literal "empty" is sent in place of a user id.
        Core.instance.getRestService(BackendAdapter.class).getCourseByIdAndUserId(id, user != null ? user.id : "empty", new Callback<CourseResponse>() {
            @Override
            public void success(CourseResponse courseResponse, Response response) {
                Timber.d(response.getUrl());

                Course course = courseResponse.course;

                // A response without a course is not saved, but the callback still receives null;
                // getById and update both check for that.
                if (course != null) {

                    course.save();

                    Timber.d("Course updated " + course.name);
                }

                if (callback != null) {
                    callback.onFinishSync(course);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error.getUrl());
                Timber.d(error.getMessage());
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Counts the stored credits usable for this course. A credit whose model is "courses" and that
     * lists no CreditModel counts once for any course, while one that lists models adds one per
     * entry whose id equals this course's id. Example: A (courses, no models), B (courses, models
     * x and this id) and C (another model) give 2.
     */
    public Integer getTotalCredits() {
        // get user credits
        Integer total = 0;
        try {

            final List<Credit> credits = Core.instance.getDao(Credit.class).queryForAll();
            if (credits != null && credits.size() > 0) {

                for (Credit c : credits) {

                    if (c.model.equals("courses")) {

                        if (c.creditModels != null && c.creditModels.size() > 0) {

                            for (CreditModel m : c.creditModels) {
                                if (m.id.equals(id)) {
                                    total++;
                                }
                            }
                        } else {
                            total++;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a credit with a null model or model id, is logged, and the
            // count reached so far is returned.
            Timber.e(ex.getMessage(), ex);
        }

        return total;
    }

    /**
     * Reads the courses/guest_bookings setting and parses it as an int; a missing or non-numeric
     * value makes parseInt throw, which is logged and leaves 0.
     */
    public Integer maxGuestsAllowed() {

        Integer total = 0;

        try {
            final String value = Config.getValue(Core.instance, "courses", "guest_bookings");
            total = Integer.parseInt(value);
        } catch (Exception ex) {
            Timber.e(ex.getMessage(), ex);
        }

        return total;
    }
}
