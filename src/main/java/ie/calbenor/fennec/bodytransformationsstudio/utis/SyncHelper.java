/*
 * Connects the app to its backend and stores the results locally. Most public methods send one
 * request through the BackendAdapter REST service from Core, save the returned models with their
 * own save methods, and report to a SyncCallback through onFinishSync or onError. Some methods
 * save inside an AsyncTask, so database work leaves the main thread and the callback fires from
 * onPostExecute; others save directly in the Retrofit callback. The branch and user fields start
 * from Core and are replaced by Otto bus events, but several methods read core.branch, core.user
 * or Core.instance instead. Card work goes through the Stripe SDK with a publishable key from
 * Config, and Stripe failures are wrapped as RetrofitError so callers handle a single error type.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

import android.os.AsyncTask;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.squareup.otto.Subscribe;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.AnnouncementResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.BookingResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.BranchResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.CategoryResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.EventResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.FacilityResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.MembershipGroupResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.MembershipResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ProgramResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SlotResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SlotsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SubscriptionPlanResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.TermsAndConditionsResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.TransactionResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.UserResponse;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;
import ie.calbenor.fennec.bodytransformationsstudio.events.RestPetitionStartedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.UserEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.BranchSelectedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Announcement;
import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Category;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.Event;
import ie.calbenor.fennec.bodytransformationsstudio.models.Facility;
import ie.calbenor.fennec.bodytransformationsstudio.models.Membership;
import ie.calbenor.fennec.bodytransformationsstudio.models.MembershipGroup;
import ie.calbenor.fennec.bodytransformationsstudio.models.PaymentMethod;
import ie.calbenor.fennec.bodytransformationsstudio.models.Plan;
import ie.calbenor.fennec.bodytransformationsstudio.models.Program;
import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;
import ie.calbenor.fennec.bodytransformationsstudio.models.SubscriptionPlan;
import ie.calbenor.fennec.bodytransformationsstudio.models.TermsAndConditions;
import ie.calbenor.fennec.bodytransformationsstudio.models.Transaction;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import timber.log.Timber;

/**
 * Create instances only through the constructor, which registers the instance on the bus; the
 * instance then keeps its own branch and user context, which events can update.
 */
public class SyncHelper {

    /**
     * Supplies the REST service, DAOs, preferences, bus, Gson and current session values, and is
     * held for the helper's lifetime.
     */
    Core core;
    /**
     * Scopes most requests by its id. It starts as core.branch and is replaced on every
     * BranchSelectedEvent.
     */
    Branch branch;
    /**
     * Scopes user requests by its id. It starts as core.user, which may be null at construction,
     * and changes only when a UserEvent carries a MEMBER, so several methods check it for null
     * first.
     */
    User user;
    /**
     * Day-only pattern in the device's default time zone, used for the date value in fetchEvents;
     * any time of day in the Date is dropped.
     */
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /** Models whose categories are being fetched; kept in memory, so a killed run leaves none. */
    final Set<String> categoryFetches = Collections.synchronizedSet(new HashSet<String>());

    public SyncHelper(Core core) {
        this.core = core;
        this.branch = core.branch;
        this.user = core.user;
        core.bus.register(this);
    }

    @Subscribe
    public void onUserEvent(UserEvent event) {
        // A user of any other type is ignored, so an event for a non-member leaves the stored user
        // as it was.
        if (User.Type.MEMBER.equals(event.getUser().type))
            user = event.getUser();
    }

    @Subscribe
    public void onBranchEvent(BranchSelectedEvent event) {
        // Only methods that read this field follow the new branch; those that read core.branch or
        // Core.instance.branch ignore this event.
        branch = event.branch;
    }


    /**
     * @param callback Synced with the backend the details of the user using the app
     */
    public void fetchCurrentUser(final SyncCallback<User> callback) {

        Log.d("Sync", "Retrieving information for the current user.");

        // Reads core.branch and core.user at call time rather than this helper's fields, so
        // core.user must be non-null before calling.
        this.core.getRestService(BackendAdapter.class).getUser(core.branch.id, core.user.id, new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                if (userResponse.success) {

                    Log.d("Sync", "User response success.");

                    // The type is forced to MEMBER before saving, whatever the response carried,
                    // which is also the only type onUserEvent accepts.
                    userResponse.user.type = User.Type.MEMBER;
                    userResponse.user.save();

                    if (callback != null)
                        callback.onFinishSync(userResponse.user);

                } else {
                    if (callback != null) {
                        // A reply with success false still arrives in success(), so it is turned
                        // into a RetrofitError with the server message and request URL, giving
                        // callers a single error path.
                        callback.onError(RetrofitError.unexpectedError(response.getUrl(), new Exception(userResponse.message)));
                    }
                    Log.d("Sync", "User response failed " + userResponse.message);
                }

            }

            @Override
            public void failure(RetrofitError error) {

                Log.d("Sync", "Error retrieving current user in " + error.getUrl(), error);

                if (callback != null)
                    callback.onError(error);
            }
        });

    }


    public void fetchEvent(String eventId, final SyncCallback<Event> callback) {
        // Uses this helper's branch field; the backend answers with a list even for a single event
        // id.
        this.core.getRestService(BackendAdapter.class).getEvent(branch.id, eventId, new Callback<List<EventResponse>>() {
            @Override
            public void success(final List<EventResponse> eventResponse, Response response) {

                // Saving and preference writes run on a background thread; onPostExecute then
                // delivers the result on the main thread.
                new AsyncTask<Void, Void, Event>() {

                    @Override
                    protected Event doInBackground(Void... params) {

                        // Stays null for an empty list, so the callback gets null through
                        // onFinishSync rather than an error; with several entries the last one is
                        // returned.
                        Event event = null;

                        for (EventResponse r : eventResponse) {
                            r.event.save();
                            event = r.event;
                            // The preference key is the event date rendered in GMT to the second,
                            // so one instant gives the same key in any device time zone; an event
                            // at 18:30:00 GMT yields a key ending in 18:30:00.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                            // apply() writes asynchronously, so the flag may not yet be on disk
                            // when the callback runs.
                            core.preferences.edit().putBoolean(dateFormat.format(r.event.date), true).apply();
                        }
                        return event;
                    }

                    @Override
                    protected void onPostExecute(Event event) {
                        super.onPostExecute(event);
                        if (callback != null)
                            callback.onFinishSync(event);
                    }

                }.execute();

            }

            @Override
            public void failure(RetrofitError error) {

                Log.e("Retrofit", "Error while fetching event in " + error.getUrl(), error);

                if (callback != null)
                    callback.onError(error);
            }
        });
    }


    public void fetchEvents(Date date, final SyncCallback<List<Event>> callback) {

        // Only the calendar day in the device time zone reaches the request; two Dates on the same
        // local day send the same value.
        String d = shortDateFormat.format(date);

        // The branch comes from Core.instance rather than the branch field, so a
        // BranchSelectedEvent alone does not change what is queried here.
        this.core.getRestService(BackendAdapter.class).getEventsByDate(Core.instance.branch.id, d, new Callback<List<EventResponse>>() {
            @Override
            public void success(final List<EventResponse> eventResponses, Response response) {

                new AsyncTask<Void, Void, List<Event>>() {

                    @Override
                    protected List<Event> doInBackground(Void... params) {

                        // Keeps the response order; an empty response yields an empty list, not an
                        // error.
                        List<Event> events = new ArrayList<>();

                        for (EventResponse r : eventResponses) {
                            r.event.save();
                            events.add(r.event);
                        }

                        return events;
                    }

                    @Override
                    protected void onPostExecute(List<Event> events) {
                        super.onPostExecute(events);
                        if (callback != null)
                            callback.onFinishSync(events);
                    }
                }.execute();

            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Retrofit", "Error getting event for date in " + error.getUrl(), error);

                if (callback != null)
                    callback.onError(error);
            }
        });

    }


    /**
     * @param branchId Branch to fetch
     * @param callback Callback methods to execute when the operation finish
     */
    public void branchFetchRequest(String branchId, final SyncCallback<List<Branch>> callback) {
        // The branch id is passed in rather than read from the fields, so this call works before
        // any branch has been selected.
        this.core.getRestService(BackendAdapter.class).getBranch(branchId, new Callback<List<BranchResponse>>() {
            @Override
            public void success(final List<BranchResponse> branchResponse, Response response) {
                // Every returned branch is saved off the main thread, and the callback receives
                // the whole list in response order.
                new AsyncTask<Void, Void, List<Branch>>() {

                    @Override
                    protected List<Branch> doInBackground(Void... params) {

                        List<Branch> branches = new ArrayList<>();

                        for (BranchResponse r : branchResponse) {
                            r.branch.save();
                            branches.add(r.branch);
                        }

                        return branches;
                    }

                    @Override
                    protected void onPostExecute(List<Branch> branch) {
                        super.onPostExecute(branch);
                        if (callback != null)
                            callback.onFinishSync(branch);
                    }

                }.execute();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Retrofit", "Error while fetching branch in " + error.getUrl(), error);
                if (callback != null)
                    callback.onError(error);
            }
        });

    }


    /**
     * Get all the facilities and persist them
     *
     * @param callback callback for the sync operation
     */
    public void fetchFacilities(final SyncCallback<List<Facility>> callback) {

        // Unlike fetchEvents, saving runs directly in the Retrofit callback, not in an AsyncTask.
        this.core.getRestService(BackendAdapter.class).getFacilities(branch.id, new Callback<List<FacilityResponse>>() {
            @Override
            public void success(List<FacilityResponse> facilityResponses, Response response) {

                // commit() writes synchronously, so the flag is stored before the save loop
                // starts.
                core.preferences.edit().putBoolean("facilities_sync", true).commit();

                ArrayList<Facility> facilities = new ArrayList<>();

                for (FacilityResponse f : facilityResponses) {
                    f.facility.save();
                    facilities.add(f.facility);
                }

                // The flag is written false and then true, each with a synchronous commit; after a
                // successful fetch the stored value is true.
                core.preferences.edit().putBoolean("facilities_sync", false).commit();
                core.preferences.edit().putBoolean("facilities_sync", true).commit();

                if (callback != null) {
                    callback.onFinishSync(facilities);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Log.e("Retrofit", "Error getting list of facilities" + error.getUrl(), error);

                // On failure the stored flag ends as false, the opposite of the success path.
                core.preferences.edit().putBoolean("facilities_sync", false).commit();

                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * @param callback callback for the sync operation
     */
    public void fetchTrainers(final SyncCallback<List<User>> callback) {

        Log.d("Sync", "Retrieving information of the trainers.");

        // Uses the branch field; the trainers come back wrapped in UserResponse entries.
        this.core.getRestService(BackendAdapter.class).getTrainers(branch.id, new Callback<List<UserResponse>>() {
            @Override
            public void success(List<UserResponse> trainers, Response response) {

                List<User> users = new ArrayList<>();

                // The responses are first unwrapped into plain users and then saved in a second
                // pass; the callback list keeps response order.
                for (UserResponse trainer : trainers) {
                    users.add(trainer.user);
                }

                for (User user : users) {
                    // The loop variable shadows the user field, so this loop never touches the
                    // helper's own user. Trainers keep the type from the response, unlike
                    // fetchCurrentUser, which forces MEMBER.
                    user.save();
                }

                if (callback != null)
                    callback.onFinishSync(users);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Retrofit", "Error getting list of trainers in " + error.getUrl(), error);
                if (callback != null)
                    callback.onError(error);
            }

        });

    }


    public void fetchAnnouncements(final SyncCallback<List<Announcement>> callback) {

        this.core.getRestService(BackendAdapter.class).getAnnouncements(branch.id, new Callback<List<AnnouncementResponse>>() {
            @Override
            public void success(final List<AnnouncementResponse> announcementResponses, Response response) {

                // Same pattern as fetchEvents: saves on a background thread, then reports on the
                // main thread in response order.
                new AsyncTask<Void, Void, List<Announcement>>() {

                    @Override
                    protected List<Announcement> doInBackground(Void... params) {

                        List<Announcement> announcements = new ArrayList<>();

                        for (AnnouncementResponse r : announcementResponses) {
                            r.announcement.save();
                            announcements.add(r.announcement);
                        }

                        return announcements;
                    }

                    @Override
                    protected void onPostExecute(List<Announcement> announcements) {
                        super.onPostExecute(announcements);
                        if (callback != null)
                            callback.onFinishSync(announcements);
                    }

                }.execute();


            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Retrofit", "Error getting list of announcements in " + error.getUrl(), error);

                if (callback != null)
                    callback.onError(error);
            }

        });
    }

    /**
     * @param programId Id of the program to fetch
     * @param callback  Callback for the async operation
     */
    public void fetchProgram(String programId, final SyncCallback<Program> callback) {

        // When no user is known, the literal string "nothing" goes in the user id position, so the
        // program request is still sent without a user.
        this.core.getRestService(BackendAdapter.class).getProgram(branch.id, programId, user != null ? user.id : "nothing", new Callback<ProgramResponse>() {
            @Override
            public void success(final ProgramResponse programResponses, final Response response) {

                Timber.i("Fetching program in: " + response.getUrl());

                new AsyncTask<Void, Void, Program>() {

                    @Override
                    protected Program doInBackground(Void... params) {

                        Log.d("Sync", "Program fetched from: " + response.getUrl());

                        Program p = null;

                        // A reply with success false gives the callback null through onFinishSync,
                        // not onError, so callers must handle a null program.
                        if (programResponses.success) {

                            programResponses.program.save();
                            p = programResponses.program;
                        }

                        return p;
                    }

                    @Override
                    protected void onPostExecute(Program p) {
                        Log.d("Sync", "Program fetched from: " + response.getUrl());
                        super.onPostExecute(p);
                        if (callback != null)
                            callback.onFinishSync(p);
                    }
                }.execute();
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }


    public void fetchCardToken(Card card, final SyncCallback<PaymentMethod> callback) {

        // The card is checked locally before any network call; an invalid card ends with the "This
        // card is not supported" error and Stripe is never contacted.
        if (card.validateCard()) {

            // Reads the publishable key from the Config entry with group stripe_payment and key
            // publishable_key; a null value ends the call with an error.
            String stripeToken = Config.getValue(core, "stripe_payment", "publishable_key");

            if (stripeToken == null)
                callback.onError(RetrofitError.unexpectedError("", new Exception("No stripe token configured")));
            else {
                try {
                    // Building the Stripe client or asking for a token can throw
                    // AuthenticationException, which is caught below and reported through onError.
                    Stripe stripe = new Stripe(stripeToken);
                    stripe.createToken(card, new TokenCallback() {
                        public void onSuccess(Token token) {

                            Log.d("Card", "Card token retrieved from stripe");

                            // The Stripe token becomes a stored PaymentMethod through
                            // PaymentMethod.save, and that object, not the raw token, goes to the
                            // callback.
                            PaymentMethod m = PaymentMethod.save(SyncHelper.this.core, token);

                            if (callback != null)
                                callback.onFinishSync(m);
                        }

                        public void onError(Exception error) {
                            // Wrapped with an empty URL so callers see the same RetrofitError type
                            // as for backend failures.
                            callback.onError(RetrofitError.unexpectedError("", error));
                        }
                    });
                } catch (AuthenticationException e) {
                    Log.e("Stripe", "Authentication error ", e);
                    callback.onError(RetrofitError.unexpectedError("", e));
                }
            }
        } else {
            callback.onError(RetrofitError.unexpectedError("", new Exception("This card is not supported")));
        }

    }

    /**
     * @param token    in case of we want to load a previously stored card we need to create the instance
     * @param callback Callback
     */
    public void fetchCardByToken(String token, final SyncCallback<PaymentMethod> callback) {
        // Same key lookup as fetchCardToken, but with no local card check, because only an
        // existing token id is involved; every callback use here is null-checked.
        String stripeToken = Config.getValue(core, "stripe_payment", "publishable_key");

        if (stripeToken == null) {
            if (callback != null)
                callback.onError(RetrofitError.unexpectedError("", new Exception("No stripe token configured")));
        } else {
            try {
                Stripe stripe = new Stripe(stripeToken);
                // requestToken retrieves an existing token by its id instead of creating one from
                // card details; the result is stored the same way as a new token.
                stripe.requestToken(token, new TokenCallback() {
                    public void onSuccess(Token token) {

                        PaymentMethod m = PaymentMethod.save(SyncHelper.this.core, token);

                        if (callback != null)
                            callback.onFinishSync(m);
                    }

                    public void onError(Exception error) {
                        Log.e("Sync", "Error getting token from stripe", error);
                        if (callback != null)
                            callback.onError(RetrofitError.unexpectedError("", error));
                    }
                });
            } catch (AuthenticationException e) {
                Log.e("Stripe", "Authentication error ", e);
                if (callback != null)
                    callback.onError(RetrofitError.unexpectedError("", e));
            }
        }
    }


    /**
     * @param payment  Card to be persisted
     * @param callback to be called after persisting the card
     */
    public void postCard(final PaymentMethod payment, final SyncCallback<Boolean> callback) {

        // Sends core.user's id and stored password along with the PaymentMethod id, so core.user
        // must be non-null and hold the password saved by loginUser.
        this.core.getRestService(BackendAdapter.class).postCreditToken(core.branch.id, core.user.id, core.user.password, payment.id, new Callback<SimpleResponse>() {
            @Override
            public void success(SimpleResponse simpleResponse, Response response) {

                Timber.d(response.getUrl());

                if (simpleResponse.success) {
                    Log.d("Card", "Card persisted in the backend.");
                    // Only a backend success marks the payment as synced and saves it, so an
                    // unsynced PaymentMethod means the card was not attached to the account.
                    payment.synced = true;
                    payment.save();
                }

                // Called with true whether or not the backend reported success; the synced flag is
                // the only record of the outcome.
                if (callback != null)
                    callback.onFinishSync(true);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Sync", "Error posting card in " + error.getUrl(), error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });


    }

    /**
     * Remove the card from the user's account
     *
     * @param callback Callback to return when the operation has finished
     */
    public void removeCard(final SyncCallback<Boolean> callback) {

        this.core.getRestService(BackendAdapter.class).cancelCreditToken(core.branch.id, core.user.id, core.user.password, new Callback<SimpleResponse>() {
            @Override
            public void success(SimpleResponse simpleResponse, Response response) {

                if (simpleResponse.success) {

                    Log.d("Card", "Card deleted from the backend.");

                    // The local payment method is cleared and saved only after the backend
                    // confirms, so a failed removal leaves the local card in place.
                    core.user.paymentMethod = null;
                    core.user.save();

                    if (callback != null) {
                        callback.onFinishSync(true);
                    }
                } else {
                    Log.e("Sync", "Error removing card in " + response.getUrl());
                    if (callback != null) {
                        callback.onError(RetrofitError.unexpectedError(response.getUrl(), new Exception(simpleResponse.message)));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Sync", "Error removing card in " + error.getUrl(), error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

    }


    public void fetchSubscriptionPlans(final SyncCallback<List<SubscriptionPlan>> callback) {


        this.core.getRestService(BackendAdapter.class).getSubscriptionPlans(core.branch.id, new Callback<SubscriptionPlanResponse>() {
            @Override
            public void success(final SubscriptionPlanResponse subscriptionPlanResponse, Response response) {

                new AsyncTask<Void, Void, List<SubscriptionPlan>>() {
                    @Override
                    protected List<SubscriptionPlan> doInBackground(Void... params) {

                        // Replaces the stored plans as a whole: every existing row is deleted one
                        // by one, then the response plans are saved. An empty response leaves the
                        // table empty.
                        RuntimeExceptionDao<SubscriptionPlan, String> dao = SyncHelper.this.core.getDao(SubscriptionPlan.class);

                        List<SubscriptionPlan> plans = new ArrayList<>();

                        for (SubscriptionPlan p : dao.queryForAll()) {
                            dao.delete(p);
                        }

                        for (SubscriptionPlan p : subscriptionPlanResponse.subscriptionPlans) {
                            p.save();
                            plans.add(p);
                        }

                        return plans;
                    }

                    @Override
                    protected void onPostExecute(List<SubscriptionPlan> plans) {
                        super.onPostExecute(plans);
                        if (callback != null) {
                            callback.onFinishSync(plans);
                        }
                    }
                }.execute();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (callback != null) {
                    callback.onError(retrofitError);
                }
            }
        });


    }


    public void fetchMembershipGroups(final SyncCallback<List<MembershipGroup>> callback) {
        this.core.getRestService(BackendAdapter.class).getMembershipGroups(core.branch.id, new Callback<MembershipGroupResponse>() {
            @Override
            public void success(final MembershipGroupResponse membershipGroupResponse, Response response) {

                // The outer task's background work only starts the inner task. The inner task does
                // the delete-and-replace and delivers the groups from its own onPostExecute.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        new AsyncTask<Void, Void, List<MembershipGroup>>() {
                            @Override
                            protected List<MembershipGroup> doInBackground(Void... params) {

                                // Same delete-all-then-save replacement as for subscription plans,
                                // so the stored groups always match the latest response.
                                RuntimeExceptionDao<MembershipGroup, String> dao = SyncHelper.this.core.getDao(MembershipGroup.class);

                                List<MembershipGroup> groups = new ArrayList<>();

                                for (MembershipGroup m : dao.queryForAll()) {
                                    dao.delete(m);
                                }

                                for (MembershipGroup g : membershipGroupResponse.membershipGroups) {
                                    g.save();
                                    groups.add(g);
                                }

                                return groups;
                            }

                            @Override
                            protected void onPostExecute(List<MembershipGroup> groups) {
                                super.onPostExecute(groups);

                                if (callback != null)
                                    callback.onFinishSync(groups);
                            }

                        }.execute();

                        return null;
                    }
                }.execute();

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("Sync", "Error syncing membership groups", retrofitError);
                if (callback != null)
                    callback.onError(retrofitError);

            }
        });
    }


    public void fetchMemberships(final SyncCallback<List<Membership>> callback) {

        // Plans are synced first, and memberships are requested only after that succeeds. The plan
        // list passed to this callback is not used.
        this.fetchSubscriptionPlans(new SyncCallback<List<SubscriptionPlan>>() {
            @Override
            public void onFinishSync(List<SubscriptionPlan> data) {

                // Uses core.branch, not the branch field, for the membership request.
                SyncHelper.this.core.getRestService(BackendAdapter.class).getMemberships(SyncHelper.this.core.branch.id, new Callback<MembershipResponse>() {
                    @Override
                    public void success(final MembershipResponse membershipResponse, Response response) {
                        {

                            new AsyncTask<Void, Void, List<Membership>>() {
                                @Override
                                protected List<Membership> doInBackground(Void... params) {

                                    // All stored memberships are deleted before the new ones are
                                    // saved, as with plans and groups.
                                    RuntimeExceptionDao<Membership, String> dao = SyncHelper.this.core.getDao(Membership.class);

                                    List<Membership> memberships = new ArrayList<>();

                                    for (Membership m : dao.queryForAll()) {
                                        dao.delete(m);
                                    }

                                    for (Membership m : membershipResponse.memberships) {
                                        m.save();
                                        memberships.add(m);
                                    }

                                    return memberships;
                                }

                                @Override
                                protected void onPostExecute(List<Membership> memberships) {
                                    super.onPostExecute(memberships);

                                    if (callback != null)
                                        callback.onFinishSync(memberships);
                                }

                            }.execute();

                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Log.e("Sync", "An error ocurred while fetching the memberships in " + retrofitError.getUrl(), retrofitError);
                        if (callback != null)
                            callback.onError(retrofitError);
                    }

                });
            }

            @Override
            public void onError(RetrofitError error) {
                // When the plan sync fails, the error is forwarded and the membership request is
                // never sent.
                if (callback != null)
                    callback.onError(error);
            }
        });

    }

    public void buyMembership(Plan plan, final SyncCallback<Boolean> callback) {

        Log.d("Sync", "Buying membership " + plan.membership.name);

        // Sends the membership id and plan code from the Plan together with the stored password;
        // plan.membership must be non-null, since the log line above already reads it.
        this.core.getRestService(BackendAdapter.class).buyMembership(core.branch.id, core.user.id, plan.membership.id, plan.code, core.user.password, new Callback<SimpleResponse>() {
            @Override
            public void success(SimpleResponse simpleResponse, Response response) {

                if (simpleResponse.success) {

                    Log.d("Sync", "Membership purchase success");

                    if (callback != null)
                        callback.onFinishSync(true);
                } else {

                    Log.d("Sync", "Membership purchase failed " + simpleResponse.message);

                    // A declined purchase arrives in success() with success false and is reported
                    // through onError with the server message.
                    if (callback != null)
                        callback.onError(RetrofitError.unexpectedError(response.getUrl(), new Exception(simpleResponse.message)));
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Log.d("Sync", "Buying membership trowed an unexpected error " + error.getMessage() + "\nIn " + error.getUrl());

                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }


    public void fetchBookings(final SyncCallback<List<Booking>> callback) {

        // Reads the user field directly, so a member must have been set at construction or by a
        // UserEvent before calling.
        this.core.getRestService(BackendAdapter.class).getBookings(branch.id, user.id, new Callback<List<BookingResponse>>() {
            @Override
            public void success(final List<BookingResponse> bookingResponses, final Response response) {
                new AsyncTask<Void, Void, List<Booking>>() {

                    @Override
                    protected List<Booking> doInBackground(Void... params) {

                        Timber.d("Get bookings " + response.getUrl());

                        List<Booking> bookings = new ArrayList<>();

                        Log.d("Sync", "Booking fetch operation started in " + response.getUrl());

                        // Each booking is saved on the background thread, and the list keeps
                        // response order.
                        for (BookingResponse r : bookingResponses) {
                            r.booking.save();
                            bookings.add(r.booking);
                        }

                        return bookings;
                    }

                    @Override
                    protected void onPostExecute(List<Booking> bookings) {
                        super.onPostExecute(bookings);

                        Log.d("Sync", "Booking fetch operation finished");

                        // Runs on the main thread after all bookings are saved, and before the
                        // callback; it is skipped when Core has no user.
                        if (Core.instance.user != null)
                            Core.instance.user.loadCredits();

                        if (callback != null)
                            callback.onFinishSync(bookings);
                    }

                }.execute();

            }

            @Override
            public void failure(RetrofitError error) {

                Log.e("Sync", "Error fetching bookings in " + error.getUrl(), error);
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * Lists one Date per day from startdate up to but not including enddate, keeping startdate's
     * time of day. For a start at 10:00 and an end at 09:00 two days later it gives day one and
     * day two at 10:00; day three at 10:00 is not before the end. Equal or reversed dates give an
     * empty list.
     */
    public static List<Date> getDaysBetweenDates(Date startdate, Date enddate) {
        List<Date> dates = new ArrayList<Date>();
        // Uses the default time zone, so adding a day keeps the local clock time across a
        // daylight-saving change.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startdate);

        while (calendar.getTime().before(enddate)) {
            // getTime returns a new Date on each call, so the list entries are separate objects.
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    public void fetchTermsAndConditions(SyncCallback<List<TermsAndConditions>> callback) {
        // Saves directly in the Retrofit callback, and each bundle is unwrapped so callers get
        // plain TermsAndConditions in response order.
        this.core.getRestService(BackendAdapter.class).getTermsAndConditions(branch.id, new Callback<TermsAndConditionsResponse>() {
            @Override
            public void success(TermsAndConditionsResponse termsAndConditionsResponse, Response response) {

                List<TermsAndConditions> terms = new ArrayList<>();

                Timber.d("Fetching terms and conditions in " + response.getUrl());

                for (TermsAndConditionsResponse.TermsBundle t : termsAndConditionsResponse.terms) {

                    t.termsAndConditions.save();
                    terms.add(t.termsAndConditions);
                }

                if (callback != null)
                    callback.onFinishSync(terms);
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e("Error fetching terms and conditions in " + error.getUrl() + "\n");
                error.printStackTrace();
                if (callback != null)
                    callback.onError(error);
            }
        });
    }


    public void fetchTransactions(final SyncCallback<List<Transaction>> callback) {

        this.core.getRestService(BackendAdapter.class).getTransactions(branch.id, user.id, new Callback<TransactionResponse>() {
            @Override
            public void success(final TransactionResponse transactionResponse, Response response) {

                List<Transaction> transactions = new ArrayList<>();

                // A missing data array counts as no transactions, and the callback then gets an
                // empty list.
                if (transactionResponse.data != null)
                    for (TransactionResponse.TransactionBundle bundle : transactionResponse.data) {
                        bundle.transaction.save();
                        transactions.add(bundle.transaction);
                    }

                if (callback != null)
                    callback.onFinishSync(transactions);
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e("Error fetching transactions in " + error.getUrl(), error);
                if (callback != null)
                    callback.onError(error);
            }
        });

    }


    public void uploadProfilePic(File photo, final SyncCallback<Boolean> callback) {
        try {

            // The file is sent as image/jpeg whatever its real format, and only the user id scopes
            // the upload; no branch id is sent.
            this.core.getRestService(BackendAdapter.class).uploadPicture(user.id, new TypedFile("image/jpeg", photo), new Callback<SimpleResponse>() {
                @Override
                public void success(SimpleResponse simpleResponse, Response response) {

                    if (simpleResponse.success) {
                        if (callback != null)
                            callback.onFinishSync(true);
                    } else if (callback != null)
                        callback.onError(RetrofitError.unexpectedError(response.getUrl(), new Exception(simpleResponse.message)));
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.e("Error uploading profile pic", error);
                    if (callback != null)
                        callback.onError(error);
                }

            });

        } catch (Exception ex) {
            // An exception while building or queuing the request is only logged, and the callback
            // is not called in that case.
            Timber.e(ex.getMessage(), ex);
        }
    }

    public void loginUser(String method, String credential, final String password, final SyncCallback<User> callback) {
        JSONObject json = new JSONObject();
        try {
            // method names the JSON key for the credential, so method "email" with credential c
            // produces {"email": c, ...}. branch_id comes from the stored "branch" preference; if
            // that is null, JSONObject.put removes the key instead of writing null.
            json = json.put(method, credential)
                    .put("branch_id", core.preferences.getString("branch", null))
                    .put("password", password)
                    .put("device", new JSONObject()
                            .put("os", "android")
                            .put("id", core.getRegistrationId())
                            .put("version", core.versionName));
        } catch (JSONException e) {
            // On a JSONException the object keeps whatever was put before the failure and is still
            // sent.
            Log.e("JSON", "Error generating login json get", e);
        }

        // The request body holds the password, so only the login method is logged
        Timber.i("Login user by " + method);

        // Posted before the request so bus subscribers can show progress with this text.
        core.bus.post(new RestPetitionStartedEvent("Log In..."));

        // The path branch id comes from Core.instance, while the JSON body carries the preference
        // value; the two are read separately.
        this.core.getRestService(BackendAdapter.class).validateUser(core.namespace, Core.instance.branch.id, json.toString(),
                new Callback<UserResponse>() {
                    @Override
                    public void success(UserResponse userResponse, Response response) {

                        Timber.d("Response from " + response.getUrl());

                        Timber.d("Response body " + core.gson.toJson(userResponse));

                        if (userResponse.success) {

                            // The password the user typed is copied onto the returned user before
                            // saving, because postCard, removeCard and buyMembership later send
                            // core.user.password.
                            userResponse.user.password = password;
                            userResponse.user.save();

                            // Setting core.user posts no UserEvent here, so this helper's user
                            // field keeps its old value until a UserEvent arrives.
                            core.user = userResponse.user;

                            // Stored courses are cleared on every successful login, before the
                            // callback runs.
                            Course.removeAll();

                            if (callback != null)
                                callback.onFinishSync(core.user);

                        } else if (callback != null)
                            callback.onError(RetrofitError.unexpectedError(response.getUrl(), new Exception(userResponse.message)));

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e("Retrofit", "Retrofit error path: " + error.getUrl(), error);
                        if (callback != null)
                            callback.onError(error);
                    }
                });
    }

    /**
     * Retrieve the categories for a model
     *
     * @param model    Model to get the categories for
     * @param callback Callback method
     */
    public void fetchCategoriesForModel(String model, final SyncCallback<List<Category>> callback) {

        // Only one request per model at a time; the model is let go when the request finishes

        if (categoryFetches.add(model)) {

            // add returns false while a request for the same model is still running, so a
            // duplicate call sends nothing and its callback is never invoked.
            this.core.getRestService(BackendAdapter.class).getCategories(model, new Callback<CategoryResponse>() {
                @Override
                public void success(CategoryResponse categoryResponse, Response response) {

                    List<Category> categories = new ArrayList<>();

                    Timber.d("Response from " + response.getUrl());

                    // Categories are saved on the callback thread, and the list keeps response
                    // order.
                    for (Category c : categoryResponse.categories) {
                        c.save();
                        categories.add(c);
                    }

                    if (callback != null)
                        callback.onFinishSync(categories);

                    // The model is released after the callback, on both success and failure, so
                    // the next call for it sends a fresh request.
                    categoryFetches.remove(model);
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.d("Error from " + error.getUrl());

                    if (callback != null)
                        callback.onError(error);

                    categoryFetches.remove(model);
                }
            });
        }
    }


    public void fetchSlots(String model, String modelId, Date date, final SyncCallback<List<Slot>> callback) {

        // Local formatter with the same day-only pattern as shortDateFormat, also in the device
        // time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String d = dateFormat.format(date);

        // Uses core.branch for the branch, and the same "nothing" placeholder as fetchProgram when
        // no user is set.
        this.core.getRestService(BackendAdapter.class).getSlots(core.branch.id, model, modelId, d, user != null ? user.id : "nothing", new Callback<SlotsResponse>() {
            @Override
            public void success(SlotsResponse slotsResponse, Response response) {

                Timber.d("Response from " + response.getUrl());

                // Every slot is saved, and the response's own list, not a copy, is passed to the
                // callback.
                for (Slot s : slotsResponse.timeSlots) {
                    s.save();
                }

                if (callback != null)
                    callback.onFinishSync(slotsResponse.timeSlots);

            }

            @Override
            public void failure(RetrofitError error) {

                Timber.d("Error Url " + error.getUrl());

                if (callback != null)
                    callback.onError(error);
            }
        });

    }


    public void fetchSlotById(String slotId, final SyncCallback<Slot> callback) {

        // No branch id is sent, only the slot id and the user id or the "nothing" placeholder.
        this.core.getRestService(BackendAdapter.class).getSlotById(slotId, user != null ? user.id : "nothing", new Callback<SlotResponse>() {
            @Override
            public void success(SlotResponse slotResponse, Response response) {

                Timber.d("Slot response from " + response.getUrl());

                // The single slot is saved before the callback, so stored data is current when the
                // callback runs.
                slotResponse.timeSlot.save();

                if (callback != null)
                    callback.onFinishSync(slotResponse.timeSlot);

            }

            @Override
            public void failure(RetrofitError error) {

                Timber.d("Error in " + error.getUrl(), error);

                if (callback != null)
                    callback.onError(error);
            }
        });

    }


    public void revertPayG(final SyncCallback<Boolean> callback) {

        // Reads both fields directly, so branch and user must be set; a reply with success false
        // becomes onError with the server message.
        this.core.getRestService(BackendAdapter.class).revertPayg(branch.id, user.id, new Callback<SimpleResponse>() {
            @Override
            public void success(SimpleResponse simpleResponse, Response response) {

                Timber.d("Response from: " + response.getUrl());

                if (simpleResponse.success) {
                    if (callback != null)
                        callback.onFinishSync(true);
                } else {
                    if (callback != null)
                        callback.onError(RetrofitError.unexpectedError(response.getUrl(), new Exception(simpleResponse.message)));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.d("Error in " + error.getUrl(), error);
                if (callback != null)
                    callback.onError(error);
            }
        });

    }

}
