/*
 * Shows one class event and lets the user book it, cancel or leave it, or join its waiting list.
 * onCreate reads the "event" id argument and loads the event, the pay-mode flags and any existing
 * booking from the local DAOs. onCreateView binds the views, and setPricing fills the texts and
 * computes the price before it configures the share/remind icons, the guest button, the
 * eligibility list and the booking button. setupBookingButton picks the button's label and click
 * action from config, login state, free places and booking status; it runs again on resume and on
 * bus events. A booking click goes through askPayAtDesk, an optional card scan, and then book(),
 * which confirms and calls the backend. These steps share the totalBookings, priceValue and
 * payAtDeskSelected fields.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.BookingEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.NotificationEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.UserEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.CardScannedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.Event;
import ie.calbenor.fennec.bodytransformationsstudio.models.EventTrainer;
import ie.calbenor.fennec.bodytransformationsstudio.models.Program;
import ie.calbenor.fennec.bodytransformationsstudio.models.ProgramMembership;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Parser;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SimpleCallback;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ActionButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ActionUtilityButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.EventCellText;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ThemeLabel;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ConfirmationFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ProgressFragment;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Must be created with a String "event" argument, and its host activity's Application must be
 * Core.
 */
public class EventDetail extends Fragment {


    private BaseExpandableListAdapter eligibleAdapter;

    /**
     * Application object taken from the host activity in onCreate. It supplies the DAOs, the event
     * bus, the signed-in user, the branch and the REST services used throughout.
     */
    Core core;
    @Inject
    public EventDetail() {}
    /**
     * Number of places the user is booking, counting themselves. It starts at 1 and is changed
     * only by the guest dialog. bookForEvent receives one less as the guest count, so a total of 3
     * sends 2 guests.
     */
    private Integer totalBookings = 1;

    /**
     * First local booking found for this event, or null when there is none. Its status decides
     * which branch of setupBookingButton applies, and onBookingEvent replaces it when a matching
     * booking update arrives.
     */
    private Booking booking;
    private Event event;
    /**
     * Largest guest count the event allows. Only a value above zero makes the guest button appear.
     */
    private double maxGuests;
    /**
     * Both pay flags come from Boolean.valueOf, which yields true only for a non-null "true" in
     * any case. A missing config value therefore means false.
     */
    private boolean canPayAtDesk = false;
    private boolean canPayInApp = false;
    /**
     * Price used for the button label and the payment decision. It is 0 when the program is paid
     * with credits, otherwise the program price; the guest dialog may replace it with a total for
     * several places.
     */
    private double priceValue;
    /**
     * Pay-at-desk choice sent with bookForEvent. book() reads whatever was stored last, including
     * when a card-scan event triggers it later.
     */
    private boolean payAtDeskSelected = false;
    /**
     * Read from the "booking" config in setPricing. When false, a full class shows "class_full" to
     * signed-in users instead of a join-waiting-list action.
     */
    private boolean waitingListEnabled = false;
    private Integer waitingListSize = 0;


    /**
     * The view fields below are filled by ButterKnife.inject in onCreateView and are null before
     * that. Their names and types must stay in step with the view injector.
     */
    @InjectView(R.id.scroll)
    ParallaxScrollView scroll;

    @InjectView(R.id.name)
    EventCellText name;

    @InjectView(R.id.schedule)
    EventCellText schedule;

    @InjectView(R.id.background)
    GlofoxImage background;

    @InjectView(R.id.level_icon)
    EventCellIcon levelIcon;
    @InjectView(R.id.level)
    EventCellText level;
    @InjectView(R.id.description)
    GlofoxTextView description;
    @InjectView(R.id.trainers)
    LinearLayout trainers;

    @InjectView(R.id.facility)
    LinearLayout facility;
    @InjectView(R.id.share_icon)
    ImageView shareIcon;
    @InjectView(R.id.remind_icon)
    ImageView remindIcon;
    /**
     * Container of the booking controls. It is hidden completely when booking is disabled in
     * config.
     */
    @InjectView(R.id.book_frame)
    View bookFrame;
    @InjectView(R.id.book_button)
    ActionButton book;
    /**
     * Shows the formatted price, or the translated "select" when priceValue is 0.
     */
    @InjectView(R.id.book_price)
    ActionUtilityButton price;

    /**
     * Lists the memberships that grant access to the program. It is shown only when the user is
     * neither allowed nor holds credits.
     */
    @InjectView(R.id.eligible)
    ExpandableListView eligible;

    /**
     * Guest button. Its text is the current totalBookings and a click opens GuestView.
     */
    @InjectView(R.id.book_buddy)
    ThemeLabel buddyBtn;

    /**
     * Fails with IllegalArgumentException unless the "event" argument is present. With no activity
     * attached, core, event, the pay flags and booking all stay unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null || !getArguments().containsKey("event")) {
            throw new IllegalArgumentException("Must specify event argument");
        }

        String eventId = getArguments().getString("event");

        if (getActivity() != null) {
            core = ((Core) getActivity().getApplication());

            this.event = core.getDao(Event.class).queryForId(eventId);

            canPayAtDesk = Boolean.valueOf(Config.getValue(core, "stripe_payment", "pay_gym"));

            canPayInApp = Boolean.valueOf(Config.getValue(core, "stripe_payment", "pay_app"));

            // Several bookings may share the event_id column; only the first returned is kept.
            List<Booking> bookingList = core.getDao(Booking.class).queryForEq("event_id", eventId);

            if (!bookingList.isEmpty()) {
                this.booking = bookingList.get(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        core.bus.register(this);
        setupBookingButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        core.bus.unregister(this);
    }

    /**
     * ButterKnife.inject has to run before setPricing, because setPricing writes to the injected
     * views. The trainer and facility rows are appended to containers in this freshly inflated
     * layout, so each new view starts from empty containers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_detail, container, false);
        ButterKnife.inject(this, view);

        setPricing();

        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setImage(event.getPic());

        loadTrainersForEvent(inflater);
        loadFacilityForEvent(inflater);
        return view;
    }



    /**
     * Syncs the program first, and only after that succeeds reloads the event by id. It then swaps
     * in the reloaded event and reruns setPricing so price, eligibility and button reflect the new
     * data. Errors at either step are only logged and leave the view as it was.
     */
    private void refreshView() {
        Core.instance.syncHelper.fetchProgram(event.program.id, new SyncCallback<Program>() {
            @Override
            public void onFinishSync(Program data) {
                Event.loadById(event.id, new SyncCallback<Event>() {
                    @Override
                    public void onFinishSync(Event data) {
                        event = data;
                        setPricing();
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        Timber.e(error.getMessage());
                    }
                });
            }

            @Override
            public void onError(RetrofitError error) {
                Timber.e(error.getMessage());
            }
        });
    }

    /**
     * Rebuilds every part that depends on event data, in a fixed order: texts and price first,
     * then the utility buttons, guest button, eligibility list and booking button, because the
     * later steps read priceValue and waitingListEnabled.
     */
    private void setPricing() {

        // One try covers all the text and value assignments. An exception at any point logs it and
        // skips the rest of the block, so priceValue and waitingListEnabled keep their previous
        // values.
        try {
            name.setText(event.program.name);
            name.setBold();
            schedule.setText(Parser.timeParse(event.timeStart) + " - " + Parser.timeParse(event.timeFinish));
            schedule.setLight();
            level.setText(event.level);
            level.setLight();
            description.setText(event.program.description);
            description.setLight();
            // A program with credits gets priceValue 0; otherwise the price is taken as-is, e.g.
            // 12.5.
            priceValue = event.program.hasCredits() ? 0 : event.program.price;
            // parseBoolean yields false for a null or non-"true" value, so the waiting list stays
            // off unless config says "true".
            waitingListEnabled = Boolean.parseBoolean(Config.getValue(Core.instance, "booking", "waiting_list_enabled"));
        } catch (Exception ex) {
            Timber.e(ex.getMessage(), ex);
        }

        if (waitingListEnabled) {
            try {
                // parseInt throws NumberFormatException on a missing or non-numeric value. That is
                // logged, and the previous size, initially 0, is kept.
                waitingListSize = Integer.parseInt(Config.getValue(Core.instance, "booking", "waiting_list"));
            } catch (Exception ex) {
                Timber.e(ex.getMessage(), ex);
            }
        }

        configureUtilityButtons();

        configureGuestButton();

        configureElegibility();

        setupBookingButton();
    }

    /**
     * Hides the button first, so it stays hidden unless every check passes: an event is present,
     * it allows at least one guest, and a user is signed in. Any exception is logged and leaves it
     * hidden. setupBookingButton may hide it again afterwards.
     */
    private void configureGuestButton() {
        buddyBtn.setVisibility(View.GONE);
        try {
            if (event != null) {
                maxGuests = event.maxGuestsAllowed();
                if (maxGuests > 0) {
                    buddyBtn.setVisibility(Core.instance.user == null ? View.GONE : View.VISIBLE);
                    buddyBtn.setText(totalBookings.toString());
                    buddyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showGuestDialog();
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Timber.e(ex.getMessage(), ex);
        }
    }

    /**
     * GuestView starts from the current total and event. Its callback stores the chosen total and
     * price and rebuilds the booking button so the label and price match. It is shown through the
     * activity's framework FragmentManager, not this fragment's child manager.
     */
    private void showGuestDialog() {
        GuestView dialog = new GuestView();
        dialog.total = totalBookings;
        dialog.event = event;
        dialog.mListener = new GuestView.OnBookingConfigurationChanged() {
            @Override
            public void OnBookingSetup(Integer total, double price) {
                totalBookings = total;
                priceValue = price;

                setupBookingButton();
            }
        };
        dialog.show(getActivity().getFragmentManager(), "GuestView");
    }

    /**
     * Tints both icon backgrounds with the color that Color.getById resolves from the
     * utility_button string resource, multiplied over the drawable. It then wires share to a
     * plain-text ACTION_SEND and remind to a calendar insert.
     */
    private void configureUtilityButtons() {
        int btnColor = Color.getById(getResources().getString(R.string.utility_button));
        remindIcon.getBackground()
                .setColorFilter(btnColor, PorterDuff.Mode.MULTIPLY);
        shareIcon.getBackground()
                .setColorFilter(btnColor, PorterDuff.Mode.MULTIPLY);

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this amazing class! " +
                        event.program.name + " in my favourite gym, " + core.branch.name);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        remindIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start and end times are built on the event's date. timeStart and timeFinish
                // must begin with "hours:minutes"; "18:30" sets hour 18 and minute 30. Seconds and
                // milliseconds of event.date are kept.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(event.date);
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(event.timeStart.split("[:]")[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(event.timeStart.split("[:]")[1]));

                Date startTime = calendar.getTime();

                Timber.d(startTime.toString());

                // The same Calendar is reused, so the end time falls on the same day as the start,
                // and only the hour and minute change.
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(event.timeFinish.split("[:]")[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(event.timeFinish.split("[:]")[1]));

                Date endTime = calendar.getTime();

                Timber.d(endTime.toString());

                // ACTION_INSERT on CalendarContract.Events.CONTENT_URI opens a calendar app with a
                // prefilled event. The begin and end extras are epoch milliseconds.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setData(CalendarContract.Events.CONTENT_URI);
                intent.putExtra(CalendarContract.Events.TITLE, event.program.name);
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, core.branch.address.toString());
                intent.putExtra(CalendarContract.Events.DESCRIPTION, event.program.description);
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTime());
                startActivity(intent);
            }
        });
    }

    /**
     * The list is only useful when access is lacking, so it is hidden when the program is allowed
     * or paid with credits. Otherwise a new EligibleAdapter is built, which queries the program's
     * memberships.
     */
    private void configureElegibility() {
        if (event.program.isAllowed || event.program.hasCredits()) {
            eligible.setVisibility(View.GONE);
        } else {
            eligible.setAdapter(new EligibleAdapter(core, event.program));
            eligible.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A separator is always added at the top. One row is added per EventTrainer whose trainer is
     * non-null, and the closing separator only when the query returned anything. Example: two
     * entries, one with a null trainer, give a separator, one row and a separator. The local name
     * variable hides the name field inside the loop.
     */
    private void loadTrainersForEvent(LayoutInflater inflater) {
        List<EventTrainer> eventTrainerList = core.getDao(EventTrainer.class).queryForEq("event_id", event.id);

        trainers.addView(inflater.inflate(R.layout.line_separator, trainers, false));
        if (!eventTrainerList.isEmpty()) {

            for (final EventTrainer et : eventTrainerList) {
                if (et.trainer != null) {

                    View trainer = inflater.inflate(R.layout.picture_name_row, trainers, false);
                    trainers.addView(trainer);

                    GlofoxTextView name = (GlofoxTextView) trainer.findViewById(R.id.name);
                    name.setLight();
                    GlofoxImage pic = (GlofoxImage) trainer.findViewById(R.id.picture);

                    pic.setCircleImage(et.trainer.getPic());

                    name.setText(et.trainer.firstName + " " + et.trainer.lastName);

                    trainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap asks the dashboard, over the bus, to show that trainer's
                            // bookable times.
                            core.bus.post(new DashBoardView.TimeBookableViewRequest(et.trainer));
                        }
                    });
                }
            }

            trainers.addView(inflater.inflate(R.layout.line_separator, trainers, false));
        }
    }

    /**
     * Adds at most one row, and only when the event has a facility. The lookups use
     * facility.findViewById, which returns the first match in the container; this works because
     * only this one row is added.
     */
    private void loadFacilityForEvent(LayoutInflater inflater) {
        if (event.facility != null) {
            View f = inflater.inflate(R.layout.background_name_row, facility, false);

            facility.addView(f);

            GlofoxTextView label = (GlofoxTextView) facility.findViewById(R.id.class_facility_label);
            label.setBold();
            GlofoxTextView name = (GlofoxTextView) facility.findViewById(R.id.class_facility_name);
            name.setBold();
            GlofoxImage pic = (GlofoxImage) facility.findViewById(R.id.class_facility_image);

            pic.setImage(event.facility.getPic());

            name.setText(event.facility.name);

            f.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap asks the dashboard, over the bus, to show the facility's bookable
                    // times.
                    core.bus.post(new DashBoardView.TimeBookableViewRequest(event.facility));
                }
            });

        }
    }

    /**
     * Chooses the button's label, enabled state and click action. When booking is disabled in
     * config, the frame is hidden. Otherwise the first check is whether places remain and the user
     * holds no active booking. Failing that, the choices are: cancel or leave an existing booking,
     * join the waiting list, mark the class full, or a plain "book" for signed-out users. Every
     * path except "class full" then ends with the eligibility check.
     */
    private void setupBookingButton() {
        boolean bookingEnabled = Boolean.valueOf(Config.getValue(core, "booking", "enabled"));
        if (bookingEnabled) {
            // The price field is shown only to a signed-in user when stripe payments are enabled
            // in config.
            if (core.user != null && Boolean.valueOf(Config.getValue(core, "stripe_payment", "enabled"))) {
                price.setVisibility(View.VISIBLE);

                // The currency string is prefixed to the number pattern, so 12.5 formats as that
                // currency followed by "12.50". A price of 0 shows "select" instead.
                DecimalFormat f = new DecimalFormat(Config.getCurrency(core) + "0.00");
                price.setText(priceValue == 0 ? LocaleManager.translate("select") : f.format(priceValue));

            } else {
                price.setVisibility(View.GONE);
            }

            // Bookable means free places and no active booking. Example: size 20 with 20 bookings
            // gives 0, which is not bookable. A CANCELED or WAITING booking still counts as
            // bookable here once a place is free.
            if ((event.size - event.totalBookings > 0 &&
                    (booking == null || booking.status.equals(Booking.Status.CANCELED) || booking.status.equals(Booking.Status.WAITING)))) {

                // Signed-out users see "book" and never the guest button. Signed-in users see
                // "user_credit" when paying with credits, and the price is hidden when credits
                // make it 0.
                if (core.user == null) {
                    book.setText(LocaleManager.translate("book"));
                    buddyBtn.setVisibility(View.GONE);
                } else {
                    book.setText(event.program.hasCredits() ? LocaleManager.translate("user_credit") : LocaleManager.translate("book"));
                    boolean creds = event.program.hasCredits();
                    price.setVisibility(creds && priceValue == 0 ? View.GONE : View.VISIBLE);
                }

                configureGuestButton();

                book.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The button is disabled at once, so a second tap cannot start another
                        // flow. Each exit of the flow re-enables it: a cancelled dialog or a
                        // finished request.
                        book.setEnabled(false);

                        if (core.user != null) {
                            askPayAtDesk(new SimpleCallback<Boolean>() {
                                @Override
                                public void onSelection(Boolean payAtDesk) {
                                    payAtDeskSelected = payAtDesk;
                                    // A priced in-app booking without a saved payment method first
                                    // asks for a card scan via the bus; onCardScanned then calls
                                    // book(). Free bookings and pay-at-desk go straight to book().
                                    if (!payAtDesk) {
                                        if (priceValue != 0 && core.user.paymentMethod == null) {
                                            core.bus.post(new ScanCardPetitionEvent());
                                        } else {
                                            book();
                                        }
                                    } else {
                                        book();
                                    }
                                }
                            });
                        } else {
                            // Signed-out users are sent to AuthenticationView with request code 3.
                            // onResume rebuilds the button when they come back.
                            Intent i = new Intent(core, AuthenticationView.class);
                            i.putExtra("requestCode", 3);
                            startActivityForResult(i, 3);
                        }
                    }
                });
            } else {
                // No free place, or an active booking. A BOOKED or WAITING booking offers cancel
                // or leave-waiting-list, and both go through the same cancelBooking call.
                if (booking != null &&
                        (booking.status.equals(Booking.Status.BOOKED)
                                || booking.status.equals(Booking.Status.WAITING))) {

                    buddyBtn.setVisibility(View.GONE);

                    if (booking.status.equals(Booking.Status.BOOKED)) {
                        book.setText(R.string.cancel_bk);
                    } else {
                        book.setText(R.string.leave_waiting_list);
                    }
                    book.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            book.setEnabled(false);

                            ConfirmationFragment fragment = new ConfirmationFragment();
                            fragment.setListener(new ConfirmationFragment.ConfirmationListener() {
                                @Override
                                public void onConfirmed() {

                                    final ProgressFragment progress = new ProgressFragment();
                                    progress.setCancelable(false);
                                    progress.show(getChildFragmentManager(), "progress");

                                    // The progress dialog cannot be cancelled, so the user waits
                                    // for the response. Every callback path closes it if it is
                                    // still showing and re-enables the button.
                                    core.getRestService(BackendAdapter.class).cancelBooking(booking.id, core.user.id, core.user.password, new Callback<SimpleResponse>() {
                                        @Override
                                        public void success(SimpleResponse simpleResponse, Response response) {

                                            if (progress.getDialog() != null) {
                                                progress.getDialog().cancel();
                                            }

                                            if (simpleResponse.success) {

                                                // On success the status is set to CANCELED before
                                                // the local row is deleted, so the booking field
                                                // still refers to a cancelled booking.
                                                booking.status = Booking.Status.CANCELED;

                                                // Lowers the membership's booked-class count. If the
                                                // user or membership is missing, the exception is
                                                // caught, so the cancellation still completes.
                                                try {
                                                    Core.instance.user.userMembership.bookedEvents--;
                                                    Core.instance.user.userMembership.save();
                                                } catch (Exception ex) {
                                                    Timber.d("Could not adjust num classes after cancelling booking...");
                                                }

                                                booking.delete();
                                                Toast.makeText(core, "Your booking has been cancelled.", Toast.LENGTH_LONG).show();
                                                Menu.MenuFeature.BOOKING.setSelected(core);

                                            } else {
                                                Toast.makeText(core, simpleResponse.message, Toast.LENGTH_LONG).show();
                                            }

                                            book.setEnabled(true);
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            if (progress.getDialog() != null) {
                                                progress.getDialog().cancel();
                                            }
                                            if (error.isNetworkError()) {
                                                Toast.makeText(core, "Couldn't establish connection", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(core, "A unexpected error occurred: " + error.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                            book.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onCancelled() {
                                    book.setEnabled(true);
                                }
                            });
                            fragment.show(getChildFragmentManager(), "cancelBookFragment");
                        }
                    });
                } else if (Core.instance.user != null) {

                    if (waitingListEnabled) {
                        buddyBtn.setVisibility(View.GONE);
                        book.setText(LocaleManager.translate("join_waiting_list"));
                        book.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                book.setEnabled(false);

                                ConfirmationFragment fragment = new ConfirmationFragment();
                                fragment.setListener(new ConfirmationFragment.ConfirmationListener() {
                                    @Override
                                    public void onConfirmed() {

                                        final ProgressFragment progress = new ProgressFragment();
                                        progress.setCancelable(false);
                                        progress.show(getChildFragmentManager(), "progress");

                                        core.getRestService(BackendAdapter.class).bookWaitingListForEvent(event.id, core.user.id, core.user.password, new Callback<SimpleResponse>() {
                                            @Override
                                            public void success(SimpleResponse simpleResponse, Response response) {

                                                if (progress.getDialog() != null) {
                                                    progress.getDialog().cancel();
                                                }

                                                if (simpleResponse.success) {

                                                    String val = Config.getValue(Core.instance, "booking", "auto_booking_enabled");
                                                    Boolean autoBookEnabled = false;
                                                    try {
                                                        autoBookEnabled = Boolean.parseBoolean(val);
                                                    } catch (Exception ex) {
                                                        Timber.e(ex.getMessage(), ex);
                                                    }

                                                    if (autoBookEnabled) {
                                                        // The position assumes the user joins at the end of
                                                        // the list: with 4 people already waiting, the
                                                        // message says "#5".
                                                        int pos = event.total_waitings + 1;
                                                        Toast.makeText(core, "You are #" + pos + " in the waiting list, you will be automatically booked when a slot becomes available.", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Toast.makeText(core, "You have been added to the waiting list.", Toast.LENGTH_LONG).show();
                                                    }
                                                } else {
                                                    Toast.makeText(core, simpleResponse.message, Toast.LENGTH_LONG).show();
                                                }

                                                book.setEnabled(true);
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                if (progress.getDialog() != null) {
                                                    progress.getDialog().cancel();
                                                }
                                                if (error.isNetworkError()) {
                                                    Toast.makeText(core, "Couldn't establish connection", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(core, "A unexpected error occurred: " + error.getMessage(), Toast.LENGTH_LONG).show();
                                                }

                                                book.setEnabled(true);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancelled() {
                                        book.setEnabled(true);
                                    }
                                });

                                fragment.show(getChildFragmentManager(), "waitingListFragment");
                            }
                        });
                    } else {
                        buddyBtn.setVisibility(View.GONE);
                        book.setText(LocaleManager.translate("class_full"));
                        book.setEnabled(false);
                        price.setVisibility(View.GONE);
                        // Returns early so the eligibility check below cannot re-enable the
                        // full-class button.
                        return;
                    }
                } else {
                    // Signed-out user on a full class: the button stays enabled with a "book"
                    // label, and the eligibility check below still runs.
                    book.setEnabled(true);
                    book.setText(LocaleManager.translate("book"));
                }
            }

            // Runs on every path except "class full". It disables the button when the user has no
            // access and no credits, and otherwise re-enables it.
            if (!event.program.isAllowed && !event.program.hasCredits()) {
                book.setEnabled(false);
                // Long.decode is used because the opaque ARGB value exceeds Integer.MAX_VALUE, so
                // Integer.decode would throw. intValue keeps the low 32 bits as the color int.
                book.setBackgroundColor(Long.decode("#ffd1d1d1").intValue());
            } else {
                book.setEnabled(true);
            }

        } else {
            bookFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation and then sends the booking with the stored payAtDeskSelected and guest
     * count. On success it updates or refetches local bookings. A "membership_expired" failure
     * offers to switch the user to pay-as-you-go and then reloads the view.
     */
    private void book() {
        ConfirmationFragment fragment = new ConfirmationFragment();
        book.setEnabled(false);
        fragment.setListener(new ConfirmationFragment.ConfirmationListener() {
            @Override
            public void onConfirmed() {

                final ProgressFragment progress = new ProgressFragment();
                progress.setCancelable(false);
                progress.show(getChildFragmentManager(), "progress");

                // The guest count is clamped at zero: a totalBookings of 1 sends 0, 3 sends 2, and
                // 0 also sends 0.
                core.getRestService(BackendAdapter.class).bookForEvent(
                        event.id,
                        core.user.id,
                        payAtDeskSelected,
                        core.user.password,
                        totalBookings > 0 ? totalBookings - 1 : 0,
                        new Callback<SimpleResponse>() {
                            @Override
                            public void success(SimpleResponse simpleResponse, Response response) {

                                Timber.d("Response from " + response.getUrl());

                                if (progress.getDialog() != null) {
                                    progress.getDialog().cancel();
                                }

                                if (simpleResponse.success) {


                                    // An existing cancelled or waiting booking is updated locally
                                    // to BOOKED with the guest count as a string, e.g. "2" for
                                    // three places. Without a local booking, the bookings are
                                    // fetched from the server instead.
                                    if (booking != null) {

                                        Integer total = totalBookings - 1;

                                        booking.status = Booking.Status.BOOKED;
                                        booking.eventId = event.id;
                                        booking.guestBookings = total.toString();
                                        booking.save();
                                    } else {
                                        core.syncHelper.fetchBookings(null);
                                    }

                                    Toast.makeText(core, LocaleManager.translate("booked_success"), Toast.LENGTH_LONG).show();
                                    Menu.MenuFeature.BOOKING.setSelected(core);
                                } else {
                                    if(simpleResponse.code != null && simpleResponse.code.equals("membership_expired")) {
                                        // The progress fragment is shown again only if the user
                                        // agrees to become pay-as-you-go. Whether the revert
                                        // succeeds or fails, the local membership is cleared and
                                        // refreshView reloads the pricing.
                                        confirmRevertPayG(new SimpleCallback<Boolean>() {
                                            @Override
                                            public void onSelection(Boolean selection) {
                                                if(selection) {
                                                    progress.show(getChildFragmentManager(), "revertpayg");

                                                    core.syncHelper.revertPayG(new SyncCallback<Boolean>() {
                                                        @Override
                                                        public void onFinishSync(Boolean data) {

                                                            if (progress.getDialog() != null) {
                                                                progress.getDialog().cancel();
                                                            }
                                                            book.setEnabled(true);
                                                            core.user.userMembership = null;
                                                            core.user.save();
                                                            refreshView();
                                                        }

                                                        @Override
                                                        public void onError(RetrofitError error) {
                                                            if (progress.getDialog() != null) {
                                                                progress.getDialog().cancel();
                                                            }
                                                            book.setEnabled(true);
                                                            core.user.userMembership = null;
                                                            core.user.save();
                                                            refreshView();
                                                            if (error.isNetworkError()) {
                                                                Toast.makeText(core, LocaleManager.translate("no_connection_error"), Toast.LENGTH_LONG).show();
                                                            } else {
                                                                Toast.makeText(core, error.getMessage(), Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(core, simpleResponse.message, Toast.LENGTH_LONG).show();
                                    }
                                }

                                // Runs after every success response, including membership_expired,
                                // so the button is enabled while the pay-as-you-go dialog is open.
                                book.setEnabled(true);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Timber.d("Error from " + error.getUrl());
                                Timber.d("Response body " + error.getBody());

                                book.setEnabled(true);
                                if (progress.getDialog() != null) {
                                    progress.getDialog().cancel();
                                }
                                if (error.isNetworkError()) {
                                    Toast.makeText(core, LocaleManager.translate("no_connection_error"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(core, "A unexpected error occurred: " + error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                book.setEnabled(true);
                            }
                        }
                );
            }

            @Override
            public void onCancelled() {
                book.setEnabled(true);
            }
        });
        fragment.show(getChildFragmentManager(), "bookFragment");
        // Disabled both before and after showing the dialog. Only the listener callbacks re-enable
        // it.
        book.setEnabled(false);
    }

    /**
     * Otto may deliver on any thread, so the update is moved to the UI thread. Only an update for
     * the booking this fragment already holds, matched by id, replaces it and rebuilds the button.
     * The parameter hides the event field.
     */
    @Subscribe
    public void onBookingEvent(final BookingEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    if (booking != null) {
                        if (event.getBooking().id.equals(booking.id)) {
                            booking = event.getBooking();
                            setupBookingButton();
                        }
                    }
                }
            }
        });
    }

    /**
     * A change to the user, such as login or membership, can switch the button between its
     * signed-in and signed-out forms.
     */
    @Subscribe
    public void onUserEvent(UserEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupBookingButton();
            }
        });
    }

    /**
     * Rebuilds the button so its state follows the notification.
     */
    @Subscribe
    public void onNotificationEvent(NotificationEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupBookingButton();
            }
        });
    }

    /**
     * Decides the pay-at-desk flag. A priced event with desk payment only answers true at once. A
     * priced event allowing both opens a two-row chooser, where row 0 means in-app (false) and row
     * 1 means desk (true). Everything else answers false; for example, priceValue 0 always gives
     * false. Cancelling the chooser only re-enables the button and never calls back.
     */
    private void askPayAtDesk(final SimpleCallback<Boolean> callback) {
        if (priceValue != 0 && canPayAtDesk && !canPayInApp) {
            callback.onSelection(true);
        } else {
            if (priceValue != 0 && canPayAtDesk) {
                new AlertDialog.Builder(getActivity())
                        .setAdapter(new PayAtGymDialogAdapter(core), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    callback.onSelection(false);
                                } else {
                                    callback.onSelection(true);
                                }
                            }
                        })
                        .setNegativeButton(LocaleManager.translate("cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                book.setEnabled(true);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                book.setEnabled(true);
                            }
                        })
                        .create().show();
            } else {
                callback.onSelection(false);
            }
        }
    }

    /**
     * OK answers true and Cancel answers false. Dismissing the dialog another way calls back with
     * neither.
     */
    private void confirmRevertPayG(final SimpleCallback<Boolean> callback) {
        new AlertDialog.Builder(getActivity())
                .setMessage(LocaleManager.translate("become_payg"))
                .setNegativeButton(LocaleManager.translate("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSelection(false);
                    }
                })
                .setPositiveButton(LocaleManager.translate("ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSelection(true);
                    }
                })
                .create().show();
    }

    /**
     * Continues the booking held back for a card scan. Because the bus is registered only while
     * resumed, a scan reported while paused is not received.
     */
    @Subscribe
    public void onCardScanned(CardScannedEvent event) {
        book();
    }

    /**
     * Expandable list with one group, the program, whose children are the ProgramMembership rows
     * for that program id. The rows are queried once, in the constructor.
     */
    public static class EligibleAdapter extends BaseExpandableListAdapter {

        private Core core;
        private Program program;
        List<ProgramMembership> programMemberships;

        public EligibleAdapter(Core core, Program program) {
            this.core = core;
            this.program = program;
            refresh();
        }

        private void refresh() {
            programMemberships = core.getDao(ProgramMembership.class).queryForEq("program_id", program.id);
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A program with no memberships gives zero children, and the group can still be shown.
            return programMemberships.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return program;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return programMemberships.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, hence hasStableIds returns false.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) core
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.eligible, parent, false);
            }
            TextView eligibleText = (TextView) convertView.findViewById(R.id.eligibleText);
            ImageView eligibleImage = (ImageView) convertView.findViewById(R.id.eligibleImage);

            // Because the list is only shown when the program is neither allowed nor paid with
            // credits, this normally shows the ineligible state.
            if (!program.isAllowed && !program.hasCredits()) {
                eligibleText.setText(LocaleManager.translate("not_eligible"));
                eligibleImage.setImageResource(R.drawable.status_ineligible);
            } else {
                eligibleText.setText(LocaleManager.translate("elibible"));
                eligibleImage.setImageResource(R.drawable.status_eligible);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) core
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(android.R.id.text1);
            // Each child is the membership's name prefixed with "- ".
            text.setText("- " + programMemberships.get(childPosition).membership.name);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Two pay options, in-app then at-desk. The order matters because askPayAtDesk maps row 0 to
     * in-app and row 1 to desk.
     */
    public static class PayAtGymDialogAdapter extends ArrayAdapter<String> {

        @InjectView(R.id.feature_name)
        TextView label;

        @InjectView(R.id.icon)
        ImageView icon;

        public PayAtGymDialogAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
            add(LocaleManager.translate("pay_in_app"));
            add(LocaleManager.translate("pay_at_desk"));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.menu_row, parent, false);
            }

            // Injects the row's views into this adapter's own fields, overwriting them on each
            // call. label and icon therefore refer to the row currently being built, and only
            // during this call.
            ButterKnife.inject(this, convertView);

            String option = getItem(position);

            label.setText(option);
            label.setTextColor(getContext().getResources().getColor(android.R.color.black));

            // The icon is chosen by comparing the row text with the translated "pay_at_desk"
            // string, so two identical translations would give both rows the desk icon.
            if(option.equals(LocaleManager.translate("pay_at_desk"))) {
                Core.picasso.load(R.drawable.status_pay_later_dark).fit().centerInside().into(icon);
            } else {
                Core.picasso.load(R.drawable.status_booked_paid_dark).fit().centerInside().into(icon);
            }
            return convertView;
        }
    }
}
