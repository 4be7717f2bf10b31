/*
 * Lists the dated runs of a course and drives the booking of one of them. Each row shows the start
 * and end dates, a timetable button that loads that run's daily times into the detail list, and a
 * toggle whose state depends on whether the user has booked the run and whether it has started.
 * Checking a toggle stores the run in selected and updates the shared buy button and buddy label.
 * The buy button then books it, first asking for a card over the event bus when the user has no
 * payment method, or sends a logged-out user to sign in.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.CourseSchedule;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.CardScannedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ThemeLabel;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ConfirmationFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ProgressFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class CourseScheduleAdapter extends BaseAdapter {
    private final Activity context;
    private List<CourseSchedule> schedules;
    /**
     * The run chosen through a toggle, or null. It is shared by every row, the buy button,
     * configureGuestButton and onCardScanned.
     */
    private CourseSchedule selected;
    private ListView detailView;
    private ViewAnimator animatorSlider;
    private Button buttonBuyCourse;
    private ThemeLabel bookBuddy;
    private Integer maxGuests;
    private FragmentManager fm;
    private ListView listView;
    private int selectedIndex;
    private AlertDialog dialog;


    /**
     * Short weekday, short month and day of month, with no year.
     */
    SimpleDateFormat format;
    /**
     * The price last computed by getPriceForCourse; each bookable row overwrites it.
     */
    private String price;
    private LayoutInflater inflater;
    /**
     * Number of places being booked, the user plus any guests. It multiplies the shown price, and
     * the backend receives it minus one as the guest count.
     */
    private Integer totalBookings = 0;
    /**
     * Points at the toggle of the most recently built row; each getView call replaces it.
     */
    ToggleButton toggleButton;

    /**
     * The schedules are copied into a new list, so later changes to the caller's collection don't
     * show here. The call dialog is built once and reused by every row whose run has already
     * started; if building it throws, the error is only logged and dialog stays null.
     */
    public CourseScheduleAdapter(Activity context, Collection<CourseSchedule> list, final ViewAnimator animator, ListView listView, ListView detailView, Button buttonBuyCourse, ThemeLabel bookBuddy, FragmentManager fm) {
        animatorSlider = animator;
        format = new SimpleDateFormat("EEE, MMM d");
        this.context = context;
        schedules = new ArrayList<>(list);
        this.detailView = detailView;
        this.buttonBuyCourse = buttonBuyCourse;
        this.bookBuddy = bookBuddy;
        this.listView = listView;
        this.fm = fm;
        totalBookings = 1;

        try {
            dialog = new AlertDialog.Builder(context)
                    .setMessage("Call to book?")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // The branch phone number is read when Ok is tapped, not when the
                            // dialog is built.
                            intent.setData(Uri.parse("tel:" + Core.instance.branch.phone));
                            // Dials only when some app can handle ACTION_DIAL, since startActivity
                            // would otherwise throw ActivityNotFoundException.
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create();

        } catch (Exception ex) {
            Timber.e("Error showing dialog", ex.getMessage());

        }
    }

    @Override
    public int getCount() {
        return schedules != null ? schedules.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they don't follow a run if the list order changes.
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call, so no state carries over from an earlier row; the
        // selection survives only through the selected field.
        View v = context.getLayoutInflater().inflate(R.layout.catalog_list_item, null);

        final CourseSchedule sched = schedules.get(position);

        GlofoxTextView dates = (GlofoxTextView) v.findViewById(R.id.optionSchedule);
        GlofoxTextView label = (GlofoxTextView) v.findViewById(R.id.label);
        label.setBold();
        dates.setLight();
        Button timetableButton = (Button) v.findViewById(R.id.timetableButton);
        toggleButton = (ToggleButton) v.findViewById(R.id.buyButton);

        try {
            // Any exception while formatting the dates or translating the label, such as a null
            // date, is logged, and the row keeps its inflated text.
            dates.setText(LocaleManager.translate("starts_on") + " " + format.format(sched.startDate) + "\n" + LocaleManager.translate("ends_on") + " " + format.format(sched.endDate));
            label.setText(LocaleManager.translate(sched.label));
        } catch (Exception e) {
            Timber.e("Could not parse the course schedule label");
        }

        timetableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseScheduleDayAdapter scheduleAdapter = new CourseScheduleDayAdapter(CourseScheduleAdapter.this.context, sched.timeSchedules);
                detailView.setAdapter(scheduleAdapter);
                // Each tap makes a new day adapter that replaces whatever the detail list showed.
                // showPrevious moves the animator to the child before the current one.
                animatorSlider.showPrevious();
            }
        });

        // A schedule already booked by the user can't be booked again
        Booking book =  Booking.findByScheduleId(sched.id);

        // The highlight matches on the selected run's id, while the checked state below compares
        // the run objects themselves.
        if (selected != null && selected.id == schedules.get(position).id) {
            Timber.d("Toggled on selected -> " + position);
            toggleButton.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button)));
        } else {
            toggleButton.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button_disabled)));
        }

        // The two date tests are strict, so a run that starts at exactly the current millisecond
        // passes neither and falls to the booked branch.
        if (book == null && sched.startDate.after(new Date())) {
            // The price uses totalBookings as it is when the row is built; setTotal rebuilds the
            // rows so the price follows later changes.
            String price = getPriceForCourse(sched);
            toggleButton.setEnabled(true);
            toggleButton.setText(price);
            toggleButton.setTextOff(price);
            toggleButton.setTextOn(price);
            // The rebuilt row keeps the choice, so a second tap unselects it.
            toggleButton.setChecked(sched == selected);

            // The listener is attached after setChecked, so restoring the checked state while the
            // row is built doesn't fire it.
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Asks the list to rebuild every row, so other toggles lose their check and
                    // highlight. The rows are rebuilt on a later layout pass, after selected has
                    // been set below.
                    CourseScheduleAdapter.this.notifyDataSetChanged();
                    if (!isChecked) {
                        selected = null;
                        buttonView.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button_disabled)));
                    } else {
                        selected = schedules.get(position);
                        buttonView.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button)));
                    }

                    // With a selection, the button is enabled and reads "book" for a signed-in
                    // user or asks a logged-out user to log in. Without one, it is disabled and
                    // asks the user to pick a date.
                    if (selected != null){
                        buttonBuyCourse.setEnabled(true);
                        buttonBuyCourse.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button)));
                        if (Core.instance.user != null)
                            buttonBuyCourse.setText(LocaleManager.translate("book"));
                        else
                            buttonBuyCourse.setText(LocaleManager.translate("booking_required_login"));
                    } else {
                        buttonBuyCourse.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button_disabled)));
                        buttonBuyCourse.setText(LocaleManager.translate("pick_date"));
                        buttonBuyCourse.setEnabled(false);
                    }

                    configureGuestButton();
                }

            });
            // Every bookable row rebinds the one shared buy button, so the listener from the last
            // such row wins. That makes no difference to the outcome, because the listener books
            // selected, not the run of its own row.
            buttonBuyCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Core.instance.user != null) {
                        if (Core.instance.user.paymentMethod != null) {
                            book(selected);
                        } else {
                            // onCardScanned goes on with the booking once the card is stored.
                            Core.instance.bus.register(CourseScheduleAdapter.this);
                            Core.instance.bus.post(new ScanCardPetitionEvent());
                        }
                    } else {
                        Intent i = new Intent(Core.instance, AuthenticationView.class);
                        i.putExtra("requestCode", 3);
                        // Request code 3 is passed both as an extra and to startActivityForResult.
                        // The result goes to the activity, not to this adapter.
                        context.startActivityForResult(i, 3);
                    }
                }
            });
        } else if (book == null && sched.startDate.before(new Date())) {
            toggleButton.setEnabled(true);
            toggleButton.setTextSize(13);
            toggleButton.setText(LocaleManager.translate("call_to_book"));
            toggleButton.setTextOff(LocaleManager.translate("call_to_book"));
            toggleButton.setTextOn(LocaleManager.translate("call_to_book"));
            // A click listener is used here instead of a check listener, so tapping still flips
            // the toggle but never changes selected or the buy button.
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                }
            });
        }else {
            toggleButton.setEnabled(false);
            toggleButton.setText(LocaleManager.translate("booked"));
            toggleButton.setTextOn(LocaleManager.translate("booked"));
            toggleButton.setTextOff(LocaleManager.translate("booked"));
        }

        return v;
    }

    private void configureGuestButton() {
        // Falls back to 0 when nothing is selected. The buddy label is shown only when a run is
        // selected, the user is signed in and the course allows at least one guest.
        maxGuests = selected != null ? selected.course.maxGuestsAllowed() : 0;

        if (!(maxGuests > 0 && selected != null && Core.instance.user != null)) {
            bookBuddy.setVisibility(View.GONE);
        } else {
            bookBuddy.setVisibility(View.VISIBLE);
        }
    }

    public void setTotal(Integer total) {
        this.totalBookings = total;
        // Invalidating makes every row rebuild, so every price is recomputed with the new total.
        // For example, a course priced 20 with a total of 3 shows 60.00 after the currency.
        this.notifyDataSetInvalidated();
    }


    public String getPriceForCourse(CourseSchedule sched) {
        // Unit price times places, formatted with two decimals after the configured currency
        // prefix; a zero result shows the translated "free" label instead. For example, a price of
        // 12.5 and 2 places gives 25.0, shown as the currency followed by 25.00.
        Double p = sched.course.price * totalBookings;
        DecimalFormat f = new DecimalFormat(Config.getCurrency(Core.instance) + "0.00");
        price = p == 0d ? LocaleManager.translate("free") : f.format(p);
        return price;
    }

    /**
     * With a run, this disables the buy button and asks for confirmation. The button stays off
     * until the user cancels or the backend call succeeds or fails. With a null run, it sends the
     * user to sign in with request code 3.
     */
    private void book(final CourseSchedule schedule) {

        if (schedule != null) {
            buttonBuyCourse.setEnabled(false);
            ConfirmationFragment fragment = new ConfirmationFragment();
            fragment.setListener(new ConfirmationFragment.ConfirmationListener() {

                @Override
                public void onConfirmed() {
                    final ProgressFragment progress = new ProgressFragment();
                    // The user can't dismiss the progress dialog; only the success and failure
                    // callbacks close it.
                    progress.setCancelable(false);
                    progress.show(fm, "progress");

                    // The fifth argument is the number of guests beyond the user. A totalBookings
                    // of 3 sends 2, and a totalBookings of 0 or less sends 0.
                    Core.instance.getRestService(BackendAdapter.class).bookCourse(schedule.course.id, schedule.id, Core.instance.user.id, Core.instance.user.password, totalBookings > 0 ? (totalBookings - 1) : 0, new Callback<SimpleResponse>() {

                        @Override
                        public void success(SimpleResponse simpleResponse, Response response) {
                            // getDialog can be null if the fragment's dialog no longer exists, so
                            // it is checked before cancel.
                            if (progress.getDialog() != null) {
                                progress.getDialog().cancel();
                            }

                            // A reply with success set to false still takes this path. Its own
                            // message is shown, and bookings are refetched and the booking menu is
                            // opened all the same.
                            Toast.makeText(Core.instance, simpleResponse.success ? LocaleManager.translate("success_booked_message") : simpleResponse.message, Toast.LENGTH_LONG).show();
                            Core.instance.syncHelper.fetchBookings(null);
                            Menu.MenuFeature.BOOKING.setSelected(Core.instance);
                            buttonBuyCourse.setEnabled(true);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Timber.d("Error from " + error.getUrl());
                            Timber.d("Response body " + error.getBody());
                            buttonBuyCourse.setEnabled(true);

                            if (progress.getDialog() != null) {
                                progress.getDialog().cancel();
                            }

                            // Network errors get a short generic toast; any other failure shows
                            // the error's own message.
                            if (error.isNetworkError()) {
                                Toast.makeText(Core.instance, "Couldn't establish connection", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Core.instance, "A unexpected error occurred: " + error.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                }

                @Override
                public void onCancelled() {
                    buttonBuyCourse.setEnabled(true);
                }
            });
            fragment.show(fm, "bookFragment");
        } else {
            Intent i = new Intent(Core.instance, AuthenticationView.class);
            i.putExtra("requestCode", 3);
            context.startActivityForResult(i, 3);
        }
    }

    /**
     * Unregisters first, so a later scan event doesn't reach this adapter again, then rebuilds the
     * rows. A successful scan books whatever run is selected at that moment, which may not be the
     * one that was selected when the scan was requested.
     */
    @Subscribe
    public void onCardScanned(CardScannedEvent event) {
        Core.instance.bus.unregister(this);
        this.notifyDataSetChanged();
        if (event.scanned) book(selected);
        else Toast.makeText(Core.instance, event.message, Toast.LENGTH_LONG).show();
    }
}
