/*
 * Bootstraps the whole app when the process starts, then serves as its shared hub, reached through
 * the static instance. onCreate sets up, in order, fonts, logging, preferences, the Dagger graph,
 * the Otto bus, Picasso, the namespace, the local database helper, field injection, three Retrofit
 * adapters and the sync helper, and finally requests a GCM token if none is stored. Bus
 * subscribers swap the current branch and user, and the rest of the app gets DAOs and REST
 * services from here. requestSync downloads notifications newer than the saved last_sync timestamp
 * and applies them oldest first. Broadcasts are stored for display, while crud tasks trigger
 * SyncHelper refetches or local deletes by model and operation. SharedPreferences ties these paths
 * together through the keys namespace, last_sync and gcm_reg_id.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.picasso.Picasso;
import com.tramsun.libs.prefcompat.Pref;

import dagger.ObjectGraph;

import ie.calbenor.fennec.bodytransformationsstudio.adapters.AssetsAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.NotificationResponse;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Conversation;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.ConversationContext;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Message;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.models.Participant;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseDay;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseFacility;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseLevel;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseSchedule;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseTimeSchedule;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseTimeScheduleFacility;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseTimeScheduleTrainer;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseTrainer;
import ie.calbenor.fennec.bodytransformationsstudio.credits.BookingRef;
import ie.calbenor.fennec.bodytransformationsstudio.credits.Credit;
import ie.calbenor.fennec.bodytransformationsstudio.credits.CreditModel;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.UserEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.BranchSelectedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.injectors.BasicModule;
import ie.calbenor.fennec.bodytransformationsstudio.injectors.ParserModule;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IModel;
import ie.calbenor.fennec.bodytransformationsstudio.models.Address;
import ie.calbenor.fennec.bodytransformationsstudio.models.Announcement;
import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Category;
import ie.calbenor.fennec.bodytransformationsstudio.models.Client;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.CrudTask;
import ie.calbenor.fennec.bodytransformationsstudio.models.Event;
import ie.calbenor.fennec.bodytransformationsstudio.models.EventTrainer;
import ie.calbenor.fennec.bodytransformationsstudio.models.Facility;
import ie.calbenor.fennec.bodytransformationsstudio.models.FacilityCategory;
import ie.calbenor.fennec.bodytransformationsstudio.models.Membership;
import ie.calbenor.fennec.bodytransformationsstudio.models.MembershipGroup;
import ie.calbenor.fennec.bodytransformationsstudio.models.Notification;
import ie.calbenor.fennec.bodytransformationsstudio.models.PaymentMethod;
import ie.calbenor.fennec.bodytransformationsstudio.models.Plan;
import ie.calbenor.fennec.bodytransformationsstudio.models.Program;
import ie.calbenor.fennec.bodytransformationsstudio.models.ProgramCategory;
import ie.calbenor.fennec.bodytransformationsstudio.models.ProgramMembership;
import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;
import ie.calbenor.fennec.bodytransformationsstudio.models.SubscriptionPlan;
import ie.calbenor.fennec.bodytransformationsstudio.models.TermsAndConditions;
import ie.calbenor.fennec.bodytransformationsstudio.models.Transaction;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.models.UserCategory;
import ie.calbenor.fennec.bodytransformationsstudio.models.UserPlan;
import ie.calbenor.fennec.bodytransformationsstudio.models.Word;
import ie.calbenor.fennec.bodytransformationsstudio.store.models.Presentation;
import ie.calbenor.fennec.bodytransformationsstudio.store.models.Product;
import ie.calbenor.fennec.bodytransformationsstudio.utis.AssetLoader;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.utis.PersistenceHelper;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncHelper;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationController;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class Core extends Application {

    /**
     * Assigned in the constructor, so it is set before onCreate runs; registerGCM's background
     * task uses it as the Context for InstanceID.
     */
    public static Core instance;
    /**
     * Built in onCreate from getModules; inject dereferences it, so inject called before onCreate
     * throws NullPointerException.
     */
    public ObjectGraph graph;
    /**
     * Created with ThreadEnforcer.ANY, so events may be posted from any thread; Otto runs each
     * subscriber on the posting thread.
     */
    public Bus bus;
    /**
     * Substituted into the base_url template in onCreate to build baseUrl.
     */
    public String environment;
    public String baseUrl;
    public String namespace;
    public String awsUrl;
    public static Picasso picasso;
    public Gson extendedDateGson;
    /**
     * Filled by inject(this) in onCreate, then replaced by onUserRegistered and onUserEvent;
     * requestSync sends its id, or "nouser" when it or its id is null.
     */
    @Inject
    public User user;
    /**
     * Replaced whenever a BranchSelectedEvent arrives; requestSync reads its id without a null
     * check.
     */
    @Inject
    public Branch branch;
    /**
     * Must be injected before restAdapter is built, because that adapter's converter wraps this
     * instance; inject(this) runs first for that reason.
     */
    @Inject
    public Gson gson;
    /**
     * Injected from the graph; onCreate hands it to SyncHelper, and the sync and cleanup methods
     * reach DAOs and the current user through it.
     */
    @Inject
    public Core core;
    /**
     * Holds the keys namespace, last_sync and gcm_reg_id, plus one boolean per GMT day written
     * when a crud task updates a stored event.
     */
    @Inject
    public SharedPreferences preferences;
    public SyncHelper syncHelper;
    public int versionCode;
    public String versionName;
    /**
     * Set to GMT in onCreate; it formats the last_sync value both when it is written and when its
     * default is computed.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Built from getModels in onCreate; getDao delegates to it.
     */
    private PersistenceHelper persistenceHelper;
    private RestAdapter restAdapter;
    private RestAdapter extendedDateAdapter;
    private RestAdapter assetsAdapter;

    /**
     * Publishes this object as the static instance as soon as Android constructs the Application.
     */
    public Core() {
        instance = this;
    }

    /**
     * Empty nested class with no fields; its type is its only content.
     */
    public static class RequestSyncEvent{}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context exists; secondary dex files must be loaded here,
        // before onCreate touches classes that may live in them.
        MultiDex.install(this);
    }

    /**
     * The order matters: the graph and the models must exist before inject(this), and the injected
     * gson and core must exist before the adapters and SyncHelper are built.
     */
    @Override public void onCreate() {
        super.onCreate();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath(getString(R.string.font_light))
                        .setFontAttrId(R.attr.fontPath)
                        .build());
        // Planted unconditionally, so debug logging is active in every build.
        Timber.plant(new Timber.DebugTree());

        /**
         * Init Pref for settings
         */
        Pref.init(this);

        /* Dependency injection */
        graph = ObjectGraph.create(getModules().toArray());

        /* Event bus */
        bus = new Bus(ThreadEnforcer.ANY);


        /* Gather some information about the app */
        this.versionCode = getPackageInfo().versionCode;
        // Each getPackageInfo call is a separate PackageManager lookup.
        this.versionName = getPackageInfo().versionName;
        // Pinned to GMT, so stored sync timestamps do not shift with the device time zone.
        this.dateFormat = new SimpleDateFormat(getString(R.string.date_format));
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        /** Initialize Picasso */
        picasso = new Picasso.Builder(this).build();

        try {
            // If preferences is still null here, this throws NullPointerException and the catch
            // falls back to the namespace resource.
            this.namespace = preferences.getString("namespace", getString(R.string.namespace));
        }catch (NullPointerException e){
            /**
             * Fallback when the preferences are not available yet.
             */
            this.namespace = getString(R.string.namespace);
        }
        finally {
            // Writes back only when a non-empty namespace was found and preferences exists, so a
            // null preferences field skips the save.
            if(!this.namespace.isEmpty() && this.preferences != null){
                this.preferences.edit().putString("namespace", this.namespace).apply();
            }
        }

        // replaceAll swaps each occurrence of the word environment in the base_url template; with
        // environment "dev", that word becomes "dev" in baseUrl.
        environment = getString(R.string.environment);
        /* Set env in the URL */
        this.baseUrl = getString(R.string.base_url).replaceAll("environment",environment);
        /* URL for static assets */
        this.awsUrl = getString(R.string.assets_url);
        /* Helper for Database */
        this.persistenceHelper = new PersistenceHelper(this, getModels());
        /* Inject Dependencies. This need to be right after models initialization */
        inject(this);

        /* RestAdapter. Network requests */
        this.restAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new GsonConverter(gson))
                .build();

        /* Json mapper object for serialization/deserialization of json objects */
        this.extendedDateGson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).
                        excludeFieldsWithoutExposeAnnotation().
                        setDateFormat(getString(R.string.date_format)).
                        create();

        /* Restadapter specific for use with the extended date format */
        this.extendedDateAdapter = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .setConverter(new GsonConverter(this.extendedDateGson))
                .build();

        /* Restadapter specific for external static assets */
        this.assetsAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.assets_url))
                .build();

        /* Generates the sync manager */
        this.syncHelper = new SyncHelper(this.core);
        /* Register in the bus */
        this.bus.register(this);

        /* Check GCM registration */
        if(this.core.getRegistrationId() == null){
            // A null gcm_reg_id means no token was saved, so a registration is started; once it
            // succeeds, later launches skip this branch.
            Timber.i("Device not registered.");
            this.core.registerGCM();
        }
    }

    /**
     * Re-reads the saved namespace on every call, falls back to the resource default, and writes
     * the result back when it is non-empty.
     */
    public String getNamespace(){
        try {
            this.namespace = preferences.getString("namespace", getString(R.string.namespace));
        }catch (NullPointerException e){
            /**
             * Fallback when the preferences are not available yet.
             */
            this.namespace = getString(R.string.namespace);
        }
        finally {
            if(!this.namespace.isEmpty()){
                this.preferences.edit().putString("namespace", this.namespace).apply();
            }
        }
        return namespace;
    }

    /** Get information of current application defined on AndroidManifest */
    private PackageInfo getPackageInfo () {
        // Stays null when the package lookup fails; callers then get null instead of a
        // PackageInfo.
        PackageInfo pi = null;
        try {
            // GET_ACTIVITIES also fills the activity list, though only the version fields are read
            // here.
            pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Timber.e("Version Read", e.getMessage());
        }
        return pi;
    }

    /** A list of object needed by dagger to construct the graph */
    private List<?> getModules () {
        // BasicModule is given this Application; both modules go to ObjectGraph.create in
        // onCreate.
        return Arrays.asList(new BasicModule(this), new ParserModule());
    }


    /** The dao objects required based on entity models */
    public List<Class<? extends IModel>> getModels () {
        // Passed to PersistenceHelper in onCreate. Arrays.asList returns a fixed-size list, so
        // callers cannot add to or remove from it.
        return Arrays.asList(Branch.class,
                Config.class,
                Address.class,
                User.class,
                Event.class,
                EventTrainer.class,
                Program.class,
                Word.class,
                Facility.class,
                Notification.class,
                Announcement.class,
                PaymentMethod.class,
                SubscriptionPlan.class,
                Plan.class,
                Membership.class,
                MembershipGroup.class,
                UserPlan.class,
                Booking.class,
                ProgramMembership.class,
                Color.class,
                TermsAndConditions.class,
                Transaction.class,
                Category.class,
                FacilityCategory.class,
                UserCategory.class,
                ProgramCategory.class,
                Slot.class,
                Course.class,
                Client.class,
                CourseFacility.class,
                CourseTrainer.class,
                CourseDay.class,
                CourseSchedule.class,
                CourseTimeSchedule.class,
                CourseTimeScheduleFacility.class,
                CourseTimeScheduleTrainer.class,
                CourseLevel.class,
                Conversation.class,
                Message.class,
                Product.class,
                Presentation.class,
                Credit.class,
                CreditModel.class,
                BookingRef.class,
                ConversationContext.class,
                Participant.class);
    }

    /** Injects dependencies from the dagger graph */
    public void inject (Object object) {
        // Fills the @Inject fields of the object from the graph, as Core$$InjectAdapter does for
        // this class.
        this.graph.inject(object);
    }

    /** ORMLite helper for models persistence */
    public <X, Y> RuntimeExceptionDao<X, Y> getDao(Class<X> model) {
        // RuntimeExceptionDao rethrows ORMLite's checked SQLException as a runtime exception, so
        // callers need no try block.
        return this.persistenceHelper.getRuntimeExceptionDao(model);
    }

    /** Retrofit service created by the default adapter */
    public <T> T getRestService(Class<T> service) {
        // Each call creates a new Retrofit proxy for the interface, with the injected gson as
        // converter and baseUrl as endpoint.
        return this.restAdapter.create(service);
    }

    /**
     * Retrofit service for the static assets
     */
    public AssetsAdapter getAssetsService(){
        // This adapter has no converter set, so responses are not parsed with the injected or
        // extended-date Gson.
        return this.assetsAdapter.create(AssetsAdapter.class);
    }

    /**
     * On Event Change the selected Branch to the Branch object contained in the event
     * @param event the event which triggered this method
     */
    @Subscribe public void onBranchSelected(BranchSelectedEvent event) {
        // Later requestSync calls fetch notifications for this branch's id.
        this.branch = event.branch;
    }

    /**
     * Initialize the current user with the information contained in the RegistrationSuccessEvent.
     * Method triggered when an user is registered.
     * @param event triggered
     */
    @Subscribe public void onUserRegistered (AuthenticationController.RegistrationSuccessEvent event) {
        // Replaces the current user with the one carried by the registration event.
        this.user = event.user;
    }

    /**
     * Handles the user event. If the user is a member, it becomes the current user,
     * its programs are fetched again and its credits are loaded.
     * @param event which triggered this method
     */
    @Subscribe public void onUserEvent (UserEvent event) {
        // Only MEMBER users are handled; events for any other type leave the current user
        // unchanged.
        if (event.getUser().type.equals(User.Type.MEMBER)) {
            this.user = event.getUser();
            // Requests a refetch for every program stored locally, each with a null callback.
            for (Program p : this.core.getDao(Program.class).queryForAll()) {
                this.core.syncHelper.fetchProgram(p.id, null);
            }
            // Runs right after the refetch requests are issued and does not wait for them to
            // finish.
            this.user.loadCredits();
        }
    }

    /**
     * Clear all the old records from the database
     */
    public void clearOldData () {
        // 24*60*60*1000 = 86,400,000 ms, one day, which fits in an int. Events, bookings and slots
        // dated before this are removed.
        Date eventLimitTime = new Date(System.currentTimeMillis() - 24*60*60*1000);

        // Default = 1
        /* Get config value for notification weeks life */
        String notificationWeekConf = Config.getValue(this.core, "general", "notification_weeks_display");
        // Defaults to one week when the config value is missing; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException out of this method.
        int notificationWeeksLifeTime = 1;
        if (notificationWeekConf != null) {
            notificationWeeksLifeTime = Integer.valueOf(notificationWeekConf);
        }


        // 7L makes the arithmetic long. One week is 604,800,000 ms, and with 4 weeks the product
        // (2,419,200,000) would overflow an int.
        Date notificationLimitTime = new Date(System.currentTimeMillis() - 7L*24*60*60*1000 * notificationWeeksLifeTime);
        try {
            List<Notification> oldNotifications = this.getDao(Notification.class).queryBuilder().where().lt("created", notificationLimitTime).query();
            for (Notification notification : oldNotifications) {
                // Old notifications are deleted only once they have been seen (the list marks them
                // viewed); unseen ones stay however old they are.
                if (notification.viewed) {
                    notification.delete();
                }
            }
        }
        catch (SQLException e) {
            Timber.e("Error working with the local db", e);
        }
        try {
            // Each table has its own try, so a failed query on one table does not stop cleanup of
            // the others.
            List<Event> oldEvents = this.getDao(Event.class).queryBuilder().where().lt("date", eventLimitTime).query();
            for (Event event : oldEvents) {
                event.delete();
            }
        }
        catch (SQLException e) {
            Timber.e("Error working with the local db", e);
        }
        try {
            List<Booking> oldBookings = this.getDao(Booking.class).queryBuilder().where().lt("date", eventLimitTime).query();
            for (Booking booking : oldBookings) {
                booking.delete();
            }
        }
        catch (SQLException e) {
            Timber.e("Error working with the local db", e);
        }
        try {
            List<Slot> oldSlots = this.getDao(Slot.class).queryBuilder().where().lt("date", eventLimitTime).query();
            for (Slot slot : oldSlots) {
                slot.delete();
            }
        }
        catch (SQLException e) {
            Timber.e("Error working with the local db", e);
        }
    }

    /** Fetches the notifications since the last sync and processes them in order */
    public void requestSync () {
        // With no saved last_sync, the request starts from 24 hours before now, formatted in GMT
        // with dateFormat.
        final String date = preferences.getString("last_sync", dateFormat.format(new Date(new Date().getTime()-24*60*60*1000)));
        // Uses the extended-date adapter, so notification dates are parsed with
        // R.string.date_format; branch must already be set.
        this.extendedDateAdapter.create(BackendAdapter.class).getNotifications(this.branch.id,
                (this.user != null && this.user.id != null) ? this.user.id : "nouser",date,
                new Callback<List<NotificationResponse>>() {
            // The parsing and database writes are moved into an AsyncTask so they run off the
            // callback thread.
            @Override public void success(final List<NotificationResponse> notificationResponses, Response response) {
                Timber.d(response.getUrl());
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Sorts oldest first by created. processNotification saves last_sync for
                        // each entry, so the value left saved is that of the newest notification.
                        Collections.sort(notificationResponses, new Comparator<NotificationResponse>() {
                            @Override
                            public int compare(NotificationResponse lhs, NotificationResponse rhs) {
                                return Long.compare(lhs.notification.created.getTime(), rhs.notification.created.getTime());
                            }
                        });
                        for (NotificationResponse r : notificationResponses) {
                            processNotification(r.notification);
                        }
                        return null;
                    }
                }.execute();
            }

            // On failure nothing is processed and last_sync stays as it was, so the next sync asks
            // again from the same point.
            @Override public void failure(RetrofitError error) {
                Timber.e(error.getUrl());
                Timber.e("Error sync due to " + error);
            }
        });
        // Starts right after the request is queued, whether or not the request succeeds.
        loadDictionary();
    }

    /**
     * Loads LocaleManager's data on a background thread; any exception is logged and dropped.
     */
    private void loadDictionary() {
        Timber.i("PUSH Registering Device");
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... params) {
                try {
                    // Any exception thrown here is logged, and the task returns null.
                    LocaleManager.load();
                }
                catch (Exception e) {
                    Timber.e("DICTIONARY Error loading in background", e);
                }
                return null;
            }
        }.execute();
    }


    /**
     * Once the notification is in place it process it according to his type. If is a crud task
     * when invoked operateCrudTask method.
     * @param n notification to process
     */
    private void processNotification (Notification n) {
        // last_sync moves forward before the duplicate check, so a notification that is already
        // stored still advances the timestamp.
        this.preferences.edit().putString("last_sync", this.dateFormat.format(n.created)).apply();
        /* Try to read the notification on the database */
        Notification existing = getDao(Notification.class).queryForId(n.id);
        // Only notifications not yet in the database are applied; a notification found by id is
        // skipped.
        if (existing == null) {
            switch (n.type) {
                case broadcast:
                    /* Update the message of the notification to be displayed */
                    n.message = (String) n.content;
                    n.save();
                    break;
                case crud_task:
                    operateCrudTask(n);
                    break;
            }
        }
    }

    private void operateCrudTask (Notification n) {
        // Gson turns untyped JSON objects into LinkedTreeMap, so the crud payload is read as a map
        // with the keys operation, model, msg and id.
        LinkedTreeMap<String, String> crudTask = (LinkedTreeMap)n.content;
        try {
            // An unknown operation, like an unknown model, ends in the catch below and the sync
            // loop goes on.
            CrudTask.Operation operation = CrudTask.Operation.valueOf(crudTask.get("operation"));
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a missing key; both are caught below.
            CrudTask.Model model = CrudTask.Model.valueOf(crudTask.get("model"));
            String msg = crudTask.get("msg");
            String id = crudTask.get("id");
            // Chooses the work by model, then by operation; a pair with no matching case does
            // nothing.
            switch (model) {
                case programs:
                    switch (operation) {
                        case insert:
                            // fall
                        case update:
                            // Insert and update both refetch only the program named by id.
                            syncHelper.fetchProgram(id, null);
                            break;
                    }
                    break;
                case memberships:
                    switch (operation) {
                        case insert:
                            // fall
                        case update:
                            syncHelper.fetchMemberships(null);
                            Course.removeAll();
                            core.getDao(Membership.class).deleteById(id);
                            Course.removeAll();
                            break;
                        case delete:
                            // Removes the stored membership and clears all stored courses.
                            core.getDao(Membership.class).deleteById(id);
                            Course.removeAll();
                            break;
                    }
                    break;
                case bookings:
                    switch (operation) {
                        case insert:
                            // fall
                        case update:
                            // Insert and update refetch all bookings; any other operation is only
                            // logged.
                            syncHelper.fetchBookings(null);
                            break;
                        default:
                            Timber.e(operation+" operation not supported for bookings");
                    }
                    break;
                case branches:
                    // Runs for any operation on a branch, including delete.
                    syncHelper.branchFetchRequest(id, null);
                    break;
                case announcements:
                    switch (operation) {
                        case insert:
                            // fall
                        case update:
                            syncHelper.fetchAnnouncements(null);
                            break;
                        case delete:
                            getDao(Announcement.class).deleteById(id);
                            break;
                    }
                    break;
                case facilities:
                    switch (operation) {
                        case insert:
                            // fall
                        case update:
                            syncHelper.fetchFacilities(null);
                            break;
                        case delete:
                            getDao(Facility.class).deleteById(id);
                            break;
                    }
                    break;
                case users:
                    switch (operation) {
                        case insert:
                            // fall
                        case update:
                            // A change to the current user refetches that user and clears stored
                            // courses; a change to any other user refetches the trainer list. A
                            // null current user throws here and is caught as an unexpected error.
                            if (core.user.id.equals(id)) {
                                syncHelper.fetchCurrentUser(null);
                                Course.removeAll();
                            }
                            else {
                                syncHelper.fetchTrainers(null);
                            }
                            break;
                        case delete:
                            getDao(User.class).deleteById(id);
                            break;
                    }
                    break;
                case events:
                    switch (operation) {
                        case insert:
                            // fall
                        case update:
                            Event e = null;
                            try {
                                // An IllegalArgumentException from the lookup is caught and leaves
                                // e null, which leads to a fetch below.
                                e = getDao(Event.class).queryForId(id);
                            }
                            catch (IllegalArgumentException ex) {
                                // do nothing if error, the event is fetched below
                            }
                            if (e != null) {
                                // A stored event is marked inactive, not refetched, and a boolean
                                // for today's GMT date in yyyy-MM-dd form is saved as true.
                                e.active = false;
                                e.save();
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                preferences.edit().putBoolean(dateFormat.format(new Date()), true).apply();
                            }
                            else {
                                // An event not found locally is downloaded by id.
                                syncHelper.fetchEvent(id, null);
                            }
                            break;
                        case delete:
                            Event ev = getDao(Event.class).queryForId(id);
                            // Delete only deactivates the event; the row stays until clearOldData
                            // removes it once its date is past.
                            if (ev != null) {
                                ev.active = false;
                                ev.save();
                            }
                            break;
                    }
                    break;
                case assets:
                    // Runs for any operation: it reloads all colors and empties the asset cache.
                    Color.loadAll(null);
                    // clear assets cache
                    AssetLoader.clearCache();
                    break;
                case courses:
                    switch (operation) {
                        case insert:
                            // fall
                        case update:
                            // Insert and update drop every stored course; delete has no case and
                            // changes nothing.
                            Course.deleteAll();
                            break;
                    }
            }
            // A crud notification is stored only when it carries msg; without msg it is never
            // saved, so the same id arriving again is applied again.
            if (msg != null) {
                n.message = msg;
                n.save();
            }
        }
        catch (IllegalArgumentException e) {
            // Raised by an unknown operation or model name; the notification is dropped, and the
            // sync loop goes on with the next one.
            Timber.e("Error parsing crudTask", e);
        }
        catch (Exception e) {
            // Catches the rest, such as a missing key or a null current user, so one bad task does
            // not stop the sorted loop.
            Timber.e("Unexpected error", e);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't and the error is recoverable, display the Google Play Services error dialog.
     */
    public static boolean checkPlayServices(Activity parent) {
        // Google Play Services availability
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(parent);
        // Returns true only when Play Services reports SUCCESS; every other result returns false,
        // with or without a dialog.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // 9000 is the request code passed to the error dialog; it returns with the
                // dialog's result to the parent activity.
                GooglePlayServicesUtil.getErrorDialog(resultCode, parent,
                        9000).show();
            } else {
                Timber.i("This device don't support GCM");
            }
            return false;
        }
        return true;
    }

    public String getRegistrationId () {
        // Returns null until registerGCM has saved a token.
        String registrationId = preferences.getString("gcm_reg_id", null);
        if (registrationId == null) {
            Timber.i("Registration not found.");
        }
        return registrationId;
    }

    public void registerGCM () {
        Timber.i("PUSH Registering Device");
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... params) {
                // Uses the static instance as the Context, since this anonymous task is not itself
                // a Context.
                InstanceID instanceID = InstanceID.getInstance(Core.instance);
                try {
                    // getToken performs a blocking network call, which is why it runs inside
                    // doInBackground.
                    String gcmId = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    Timber.i("PUSH Device Id: " + gcmId);
                    // Saving the token makes getRegistrationId non-null, so later launches skip
                    // registration.
                    preferences.edit().putString("gcm_reg_id", gcmId).apply();
                }
                catch (IOException e) {
                    // On failure nothing is saved, so the next onCreate sees no token and tries
                    // again.
                    Timber.e("PUSH Error registering Google Cloud Services", e);
                }
                return null;
            }
        }.execute();
    }
}
