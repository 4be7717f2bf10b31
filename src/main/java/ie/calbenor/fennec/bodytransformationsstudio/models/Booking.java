/*
 * Bookings of the current user for an event, a time slot or a course, read from the backend and
 * kept in the local database. save stores a row only after it asynchronously resolves what the
 * booking points at: an event or a slot supplies the date, and a course booking is expanded by
 * autogenerateForSchedule into one row per matching day of its schedule. Each stored row is
 * followed by a BookingEvent on the bus. getList reads upcoming local bookings; getAll serves them
 * from the database or falls back to loadAll, which fetches from the backend, saves each booking
 * and reports the local list.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.BookingResponse;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseDay;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseSchedule;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseTimeSchedule;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.BookingEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

@DatabaseTable
public class Booking
        implements IModel {
    /**
     * Fetched from Core.instance when the class loads, so Core.instance must exist first; the save
     * callbacks lock on this object.
     */
    private static RuntimeExceptionDao<Booking, String> dao = Core.instance.getDao(Booking.class);

    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    @Expose
    @DatabaseField
    public String modelId;

    @Expose
    @DatabaseField
    public String model;

    @Expose
    @DatabaseField
    public String sessionId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public CourseSchedule courseSchedule;

    @Expose
    @DatabaseField
    public String type;

    @Expose
    @DatabaseField
    public Status status;

    @Expose
    @DatabaseField
    public boolean paid;

    @Expose
    @DatabaseField
    public String guestBookings;

    /**
     * Read from JSON only and not stored; save uses it to look up the event.
     */
    @Expose
    public String eventId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Event event;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Slot<? extends TimeBookable> slot;

    @Expose
    @DatabaseField
    public Date date;

    @Expose
    @DatabaseField
    public String courseDisplayTime;

    /**
     * Read from JSON only and not stored; save uses it to look up the slot.
     */
    @Expose
    public String timeSlotId;

    @Expose
    @DatabaseField
    public String courseId;

    /**
     * Read from JSON only; save and the generated course rows take the stored user from
     * Core.instance.user instead.
     */
    @Expose
    public String userId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public User user;

    /**
     * Instance formatters, used only by autogenerateForSchedule to turn a course start time into
     * HH:mm.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private SimpleDateFormat tf = new SimpleDateFormat("HH:mm");

    /**
     * Branches are tried in the order eventId, timeSlotId, then type courses. save returns before
     * anything is stored; storing happens in the lookup callback, and lookup errors are only
     * logged.
     */
    public void save() {
        user = Core.instance.user;
        if (eventId != null) {
            final Booking booking = this;
            Event.getById(eventId, new SyncCallback<Event>() {
                @Override
                public void onFinishSync(Event data) {
                    booking.event = data;
                    // The booking date comes from the event, so getList can filter and order it.
                    booking.date = booking.event.date;

                    // SyncHelper saves bookings on a worker thread while a list may save them here
                    synchronized (dao) {
                        dao.createOrUpdate(booking);
                    }
                    Core.instance.bus.post(new BookingEvent(booking));
                }

                @Override
                public void onError(RetrofitError error) {
                    Timber.e(error.getMessage(), "Error saving booking for event");
                }
            });
        } else if (timeSlotId != null) {
            final Booking booking = this;
            Slot.getById(timeSlotId, new SyncCallback<Slot>() {
                @Override
                public void onFinishSync(Slot data) {
                    // A missing slot stores nothing.
                    if (data != null) {
                        booking.date = data.date;
                        booking.slot = data;

                        // SyncHelper saves bookings on a worker thread while a list may save them here
                        synchronized (dao) {
                            dao.createOrUpdate(booking);
                        }
                        Core.instance.bus.post(new BookingEvent(booking));
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    Timber.e(error.getMessage(), "Error saving booking for slot");
                }
            });
        } else if (type.equals("courses")) {
            // The course booking itself is not stored; only the per-day rows built by
            // autogenerateForSchedule are.
            Course.getById(courseId, new SyncCallback<Course>() {
                @Override
                public void onFinishSync(Course data) {
                    if (data != null) {
                        autogenerateForSchedule(data);
                    }
                }

                @Override
                public void onError(RetrofitError error) {
                    Timber.e(error.getMessage(), "Error saving booking for course");
                }
            });
        }
    }

    // Stores one booking for every date of the booked schedule that falls on one of its course days.
    public void autogenerateForSchedule(Course data) {
        // Any exception, such as an unparsable start time or a non-numeric day index, ends the
        // whole expansion after logging; rows stored before it stay.
        try {
            if (data != null && data.courseSchedules != null) {
                for (CourseSchedule schedule : data.courseSchedules) {
                    // Only the schedule whose id equals this booking's sessionId is expanded.
                    if (schedule.id.equals(sessionId)) {
                        Date start = schedule.startDate;
                        Date end = schedule.endDate;

                        // The start date is included and the end date is not.
                        List<Date> dates = getDaysBetweenDates(start, end);
                        for (CourseTimeSchedule dayObj : schedule.timeSchedules) {
                            for (CourseDay item : dayObj.courseDays) {
                                for (Date date : dates) {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so index
                                    // 0 matches Sundays and 6 matches Saturdays. A one-week
                                    // schedule from a Monday to the next Monday with index 1
                                    // yields a single booking, on the first Monday.
                                    if (cal.get(Calendar.DAY_OF_WEEK) == Integer.parseInt(item.index) + 1) {
                                        Booking book = new Booking();
                                        // Generated ids come from the booking and the date, so
                                        // repeating the save updates the rows it stored before.
                                        book.id = id + "-" + date.getTime();
                                        book.sessionId = schedule.id;
                                        book.courseSchedule = schedule;
                                        // Status and guest bookings are copied from the booking
                                        // being saved, and every generated row is marked paid.
                                        book.status = status;
                                        book.courseId = data.id;
                                        book.model = "courses";
                                        book.date = date;
                                        book.modelId = data.id;
                                        book.type = "courses";
                                        book.guestBookings = guestBookings;
                                        book.user = Core.instance.user;
                                        book.userId = Core.instance.user.id;
                                        book.paid = true;
                                        // Start time is a time of day with a literal Z, read and
                                        // shown as HH:mm in the device zone as the course
                                        // timetable shows it ("...T18:30:00.000Z" gives "18:30");
                                        // a missing start time gives an empty string.
                                        book.courseDisplayTime = dayObj != null && dayObj.startTime != null ? tf.format(df.parse(dayObj.startTime)) : "";
                                        // Each row is stored and announced as soon as it is built,
                                        // before the next date is checked.
                                        dao.createOrUpdate(book);
                                        Core.instance.bus.post(new BookingEvent(book));
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            Timber.e(ex.getMessage(), "Error parsing course booking information");
        }
    }

    /**
     * Returns the first stored booking whose sessionId matches, or null when none matches or the
     * query fails. Generated course rows share one sessionId, and with no ordering any of them may
     * come back.
     */
    public static Booking findByScheduleId(String id) {
        Booking booking = null;
        try {
            booking = dao.queryBuilder().where().eq("sessionId", id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return booking;
    }

    /**
     * Starts at startdate and steps one calendar day at a time, keeping its time of day, while the
     * date is still before enddate. A start of day 1 at 09:00 with an end of day 3 at 09:00 gives
     * days 1 and 2; an end of day 3 at 10:00 adds day 3. Empty when startdate is not before
     * enddate.
     */
    public static List<Date> getDaysBetweenDates(Date startdate, Date enddate) {
        List<Date> dates = new ArrayList<Date>();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startdate);

        while (calendar.getTime().before(enddate)) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    public void delete() {
        dao.delete(this);
    }

    /**
     * Returns an empty list when the query fails; Core.instance.user must be set.
     */
    public static List<Booking> getList() {
        List<Booking> bookingList = new ArrayList<>();
        try {
            Calendar cal = Calendar.getInstance();
            // The cutoff is one day before now, so bookings from the last 24 hours still appear.
            cal.add(Calendar.DATE, -1);
            // At most 20, earliest first. ORMLite chains left to right, so the or terms come first
            // and every and term applies to all of them.
            bookingList = dao.queryBuilder().orderBy("date", true).limit((long) 20).where()
                    .isNotNull("event_id")
                    .or()
                    .isNotNull("courseId")
                    .or()
                    .isNotNull("slot_id")
                    .and()
                    .gt("date", cal.getTime())
                    .and()
                    .eq("user_id", Core.instance.user.id)
                    .and()
                    .not()
                    .eq("status", Booking.Status.CANCELED).query();
        } catch (SQLException e) {
            Timber.e("Bookings", "Error getting bookings from local db", e);
        }
        return bookingList;
    }

    /**
     * Uses the local list unless it is empty or forceFetch is set, so an empty local store reaches
     * the backend on every call. cb may be null.
     */
    public static void getAll(boolean forceFetch, SyncCallback<List<Booking>> cb) {
        List<Booking> list = getList();
        if (list.size() == 0 || forceFetch) {
            loadAll(cb);
        } else {
            if (cb != null) {
                cb.onFinishSync(list);
            }
        }
    }


    /**
     * The request is scoped to the current branch and user, so both must be set in Core.instance.
     */
    public static void loadAll(final SyncCallback<List<Booking>> cb) {
        Core.instance.getRestService(BackendAdapter.class).getBookings(Core.instance.branch.id, Core.instance.user.id, new Callback<List<BookingResponse>>() {
            @Override
            public void success(List<BookingResponse> bookingResponses, Response response) {
                if (bookingResponses != null && bookingResponses.size() > 0) {
                    // save can store its row later, inside its own lookup callback, so getList
                    // below can run before those rows exist.
                    for (BookingResponse bookResponse : bookingResponses) {
                        Booking book = bookResponse.booking;
                        book.save();
                    }
                }
                if (cb != null) {
                    cb.onFinishSync(getList());
                }
            }


            @Override
            public void failure(RetrofitError error) {
                // The error is passed to cb when one is given; otherwise it is only logged.
                Timber.e(error.getUrl());
                Timber.d(error.getMessage());
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    /**
     * CANCELED bookings are left out of getList.
     */
    public enum Status {
        BOOKED,
        WAITING,
        CANCELED,
        PENDING
    }
}
