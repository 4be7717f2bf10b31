/*
 * Stores scheduled class events for the current branch and links each one to its program, facility
 * and trainers when saved. getAll and getById read the local table first and call the backend only
 * when nothing is found; every fetched event goes through save. save creates placeholder Program,
 * Facility and User rows for unseen ids and asks Core's syncHelper to fetch the full records. It
 * then rewrites the EventTrainer links, stores the event and posts a ClassEvent. isFuture and
 * getAll compare date by exact value, with timeStart held as HH:mm text.
 */
package ie.calbenor.fennec.bodytransformationsstudio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.EventResponse;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.ClassEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

@DatabaseTable
public class Event implements IModel {
    private static RuntimeExceptionDao<Event, String> dao = Core.instance.getDao(Event.class);
    /**
     * Shared yyyy-MM-dd formatter for the date segment of the events-by-date request.
     */
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Expose
    @SerializedName("_id")
    @DatabaseField(id = true)
    public String id;

    /**
     * description, name, branchId, programId, facilityId and trainers are read from JSON but not
     * stored in the event row; save uses all of them except branchId to build linked rows.
     */
    @Expose
    public String  description;

    @Expose
    @SerializedName("new")
    @DatabaseField(columnName = "new")
    public boolean _new;

    @Expose
    @SerializedName("private")
    @DatabaseField(columnName = "private")
    public boolean _private;

    @DatabaseField(foreign = true,foreignAutoRefresh = true,foreignColumnName = "id")
    public Branch branch;

    @Expose
    @DatabaseField
    public Date date;

    @DatabaseField(foreign = true,foreignAutoRefresh = true,foreignColumnName = "id")
    public Program program;

    @Expose
    public String branchId;

    @Expose
    public String programId;

    @Expose
    @SerializedName("facility")
    public String facilityId;

    @DatabaseField(foreign = true,foreignAutoRefresh = true,foreignColumnName = "id")
    public Facility facility;

    @Expose
    public String name;
    @Expose
    @DatabaseField
    public String level;

    @Expose
    @DatabaseField
    public boolean active;

    @Expose
    @DatabaseField
    public String timeStart;

    @Expose
    @DatabaseField
    public String timeFinish;

    @Expose
    @DatabaseField
    public int size;

    @Expose
    List<String> trainers;

    @Expose
    @DatabaseField
    public int total_waitings = 0;

    @Expose
    @DatabaseField
    public int totalBookings = 0;

    @Override
    public void delete() {
        // Bookings that reference this event are left in place; if any exist, a ClassEvent
        // carrying null is posted before the row is removed.
        List<Booking> booking = Core.instance.getDao(Booking.class).queryForEq("event_id",this.id);
        if(booking.size()!=0){
            Core.instance.bus.post(new ClassEvent(null));
        }
        dao.delete(this);
    }

    @Override
    public void save() {
        // Every saved event gets Core's current branch, whatever branchId the JSON carried.
        this.branch = Core.instance.branch;

        // An already set program is kept; otherwise an unknown id gets a placeholder built from
        // this event's name and description, and fetchProgram is called with no callback.
        if(this.programId != null && this.program == null){
            Program current = Core.instance.getDao(Program.class).queryForId(this.programId);
            if(current==null){
                this.program = new Program();
                this.program.id = this.programId;
                this.program.name = this.name;
                this.program.description = this.description;
                this.program.save();
                Core.instance.syncHelper.fetchProgram(this.programId,null);
            }else{
                this.program = current;
            }
        }

        // Same pattern for the facility: a placeholder tied to the current branch, then
        // fetchFacilities for the whole list.
        if(this.facilityId != null && this.facility == null){
            Facility current = Core.instance.getDao(Facility.class).queryForId(this.facilityId);
            if(current==null){
                this.facility = new Facility();
                this.facility.id = facilityId;
                this.facility.branch = Core.instance.branch;
                this.facility.save();
                Core.instance.syncHelper.fetchFacilities(null);
            }else{
                this.facility = current;
            }

        }

        /// create eventTrainer ////
        HashMap<String,Object> eventTrainerFilter = new HashMap<>();
        // Passing the event object filters the event_id column on its id; all existing links are
        // deleted so that the list below fully replaces them.
        eventTrainerFilter.put("event_id",this);

        for (EventTrainer t: Core.instance.getDao(EventTrainer.class).queryForFieldValues(eventTrainerFilter)){
            t.delete();
        }


        if(this.trainers!=null){
            for (String trainerId: this.trainers){
                User trainer = Core.instance.getDao(User.class).queryForId(trainerId);
                // An unknown trainer id gets a TRAINER placeholder user, and fetchTrainers runs
                // once for each such id.
                if(trainer== null){
                    trainer = new User();
                    trainer.id = trainerId;
                    trainer.type = User.Type.TRAINER;
                    trainer.save();
                    Core.instance.syncHelper.fetchTrainers(null);
                }

                EventTrainer et = new EventTrainer();
                et.branch = Core.instance.branch;
                et.event = this;
                et.trainer = trainer;
                et.save();
            }
        }

        // The links above already hold this event's id, so the event row can be written last.
        dao.createOrUpdate(this);
        Core.instance.bus.post(new ClassEvent(this));
    }

    @Override
    public String toString() {
        return name;
    }

    public String getPic(){
        String url = Core.instance.awsUrl + Core.instance.environment + "/" + Core.instance.namespace + "/branches/" + this.branch.id + "/programs/" + this.program.id + "/default.png";
        Timber.d(url);
        return url;
    }

    public boolean isFuture(){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);

        boolean future = true;
        // Compares with today's midnight: an earlier date is past and a later one future; for
        // today, the current HH:mm is compared with timeStart as text, e.g. now 17:45 with start
        // 18:00 is future and now 18:00 is past. Text order matches time order only for
        // zero-padded 24-hour values.
        if(c.getTimeInMillis() >= this.date.getTime()){
            if(c.getTimeInMillis() == this.date.getTime()){
                DateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String currentTime = dateFormat.format(new Date()); // current time

                if(currentTime.compareTo(this.timeStart)>=0){
                    future = false;
                }
            }else{
                future=false;
            }

        }

        return future;
    }

    public static void getAll(Date date,SyncCallback<List<Event>> cb) {
        List<Event> events = null;
        try {
            // A query error leaves events null, which is handled like an empty day and goes to the
            // network.
            events = dao.queryBuilder().where().eq("date", date).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A day with no stored events is fetched from the backend each time it is requested.
        if(events == null || events.size()==0){
            loadAll(date,cb);
        }else{
            if(cb!=null)cb.onFinishSync(events);
        }

    }
    public static void deleteAll(Date date){
        try {
            DeleteBuilder<Event,String> delBuilder = dao.deleteBuilder();
            delBuilder.where().eq("date",date);
            // Removes every row whose date equals the given value; the count is only logged.
            int i = dao.delete(delBuilder.prepare());
            Timber.d(i + " Events deleted");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static void loadAll(Date date,final SyncCallback<List<Event>> cb){
        String dateStr = shortDateFormat.format(date);
        Core.instance.getRestService(BackendAdapter.class).getEventsByDate(
            Core.instance.branch.id,
            dateStr,
            new Callback<List<EventResponse>>() {
                @Override
                public void success(List<EventResponse> eventResponses, Response response) {
                    List<Event> events  = new ArrayList<Event>();
                    // Each event goes through save, so its branch, program, facility and trainer
                    // links are set before the callback gets the list.
                    for (EventResponse r: eventResponses){
                        r.event.save();
                        events.add(r.event);
                    }
                    if(cb!=null)cb.onFinishSync(events);
                }
                @Override
                public void failure(RetrofitError error) {
                    if(cb!=null)cb.onError(error);
                }
            }
        );
    }


    public static void getById(String id,SyncCallback<Event> cb) {
        Event event = dao.queryForId(id);

        if(event == null){
            loadById(id,cb);
        }else {
            if(cb!=null) cb.onFinishSync(event);
        }
    }
    public static void loadById(String id,final SyncCallback<Event> cb){
        Core.instance.getRestService(BackendAdapter.class).getEvent(
            Core.instance.branch.id,
            id,
            new Callback<List<EventResponse>>() {

                @Override
                public void success(List<EventResponse> eventResponses, Response response) {
                    Timber.d(response.getUrl());
                    Event event = null;
                    // Only the first response is used; an empty list reaches the callback as null.
                    if(!eventResponses.isEmpty() && eventResponses.size()>0) {
                        EventResponse eventResponse = eventResponses.get(0);
                        event = eventResponse.event;
                        event.save();
                    }
                    if(cb!=null)cb.onFinishSync(event);
                }
                @Override
                public void failure(RetrofitError error) {
                    Timber.e(error.getUrl());
                    Timber.d(error.getMessage());
                    if(cb!=null)cb.onError(error);
                }
            }
        );
    }

    public double maxGuestsAllowed(){
        double total = 0;
        try {
            // Reads the booking/guest_bookings setting for the current branch; a missing or
            // non-numeric value gives 0, e.g. "2" gives 2.0.
            String value = Config.getValue(Core.instance,"booking","guest_bookings");
            total = Double.parseDouble(value);
        } catch (Exception ex) {
            Timber.e(ex.getMessage(), ex);
        }
        return total;
    }

    public Integer totalCredits() {
        Integer total = 0;
        try {
            // Parses the same guest_bookings setting as an integer, so "2.5" or a missing value
            // gives 0, whereas maxGuestsAllowed gives 2.5 for "2.5".
            total = Integer.parseInt(Config.getValue(Core.instance,"booking","guest_bookings"));
        } catch (Exception ex) {
            Timber.e(ex.getMessage(), ex);
        }

        return total;
    }

}
