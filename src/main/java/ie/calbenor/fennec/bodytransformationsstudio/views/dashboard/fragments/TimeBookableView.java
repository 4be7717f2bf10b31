/*
 * Fragment that pages through time-bookable items, filtered by category, and books or cancels
 * their time slots. The host supplies the item provider and an optional filter spinner before the
 * fragment is created. filterBookables wraps the provider with a CategoryFilter, and ImageAdapter
 * takes a list snapshot from it. Each page change calls bindToView, and reloadSlots then fetches
 * slots for the date picked in the strip. Selecting a slot makes setUpBookingButton choose book or
 * cancel from the local Booking rows. book and the cancel path then call the backend, and bus
 * events refresh the pages or the bar while the fragment is resumed.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.DateAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.bodytransformationsstudio.commons.FilterAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.FacilityEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.UserEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;
import ie.calbenor.fennec.bodytransformationsstudio.models.Category;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;
import ie.calbenor.fennec.bodytransformationsstudio.models.TimeBookable;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Filter;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Map;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Parser;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Provider;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SimpleCallback;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ActionButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ActionUtilityButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ConfirmationFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ProgressFragment;

import it.sephiroth.android.library.widget.HListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class TimeBookableView extends Fragment {
    /**
     * Source of all bookables. It is read only through filterBookables and
     * getCategoriesFromBookables.
     */
    Provider<List<TimeBookable>> timeBookableProvider;

    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.select_date)
    Button selectDate;
    @InjectView(R.id.dates)
    HListView dates;
    @InjectView(R.id.slots)
    HListView slots;
    @InjectView(R.id.slotsPlaceholder)
    GlofoxTextView slotsPlaceholder;
    @InjectView(R.id.description)
    GlofoxTextView description;
    @InjectView(R.id.name)
    GlofoxTextView name;
    @InjectView(R.id.category)
    GlofoxTextView category;
    @InjectView(R.id.top_frame)
    View topFrame;
    @InjectView(R.id.loading)
    View loading;

    @InjectView(R.id.book_frame)
    View bookFrame;
    @InjectView(R.id.book_button)
    ActionButton bookButton;
    @InjectView(R.id.book_price)
    ActionUtilityButton bookPrice;

    @InjectView(R.id.nav_back)
    ImageView back;
    @InjectView(R.id.nav_forward)
    ImageView forward;

    Animation animBottomDown;
    Animation animBottomUp;

    ImageAdapter pageAdapter;
    DateAdapter dateAdapter;
    SlotAdapter slotAdapter;
    FilterAdapter categoryAdapter;
    /**
     * Spinner and title come from outside the fragment through setFilterButton. When the spinner
     * is null, no category filter is shown.
     */
    Spinner selectCategory;
    GlofoxTextView menuTitle;

    Slot selectedTimeSlot;
    /**
     * Category name handed to CategoryFilter, where the exact string "All" means no filtering. It
     * starts from the "category" argument and changes when the spinner selection changes.
     */
    String selectedCategory;
    boolean bookable;


    /**
     * Call this before onCreate. onCreate captures the provider held at that moment in the pager's
     * filter wrapper, so a later call is seen only after the spinner rebuilds the wrapper.
     */
    public void setProvider(Provider<List<TimeBookable>> provider) {
        this.timeBookableProvider = provider;
    }

    /**
     * Optional; call it before onCreateView. When the spinner is non-null and categories exist,
     * menuTitle is hidden without a null check, so it must be non-null too.
     */
    public void setFilterButton(Spinner filterSpinner, GlofoxTextView menuTitle) {
        this.selectCategory = filterSpinner;
        this.menuTitle = menuTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Core core = (Core) getActivity().getApplicationContext();
        // Fetches start with no callback and are not awaited. The pager is built from whatever the
        // provider holds now, and the bus handlers refresh it when events arrive.
        core.syncHelper.fetchFacilities(null);
        core.syncHelper.fetchTrainers(null);

        Resources resources = getResources();

        // Argument defaults are category "All", bookable false and no preselected slot. Without
        // arguments, only the category is set.
        if (getArguments() != null) {
            selectedCategory = getArguments().getString("category", "All");
            bookable = getArguments().getBoolean("bookable", false);
            String slotId = getArguments().getString("slot", null);
            if (slotId != null) {
                selectedTimeSlot = core.getDao(Slot.class).queryForId(slotId);
            }
        } else {
            selectedCategory = "All";
        }

        pageAdapter = new ImageAdapter(getChildFragmentManager());
        // The pager gets a filtering wrapper, not the raw provider. setProvider calls get() at
        // once, so filtering runs here on the main thread, and a null provider gives an empty
        // pager.
        pageAdapter.setProvider(filterBookables(timeBookableProvider, new CategoryFilter(selectedCategory, core)));

        categoryAdapter = new FilterAdapter(getActivity(), R.layout.spinner_text);
        dateAdapter = new DateAdapter(getActivity());
        // The highlight color for the selected slot is resolved by Color.getById from an id stored
        // as a string resource.
        slotAdapter = new SlotAdapter(getActivity(), Color.getById(resources.getString(R.string.action_button)));
    }

    @Override
    public void onResume() {
        super.onResume();
        Core core = (Core) getActivity().getApplicationContext();
        // Registration spans onResume to onPause, so user and facility events posted while paused
        // never reach this fragment.
        core.bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Core core = (Core) getActivity().getApplicationContext();
        core.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Core core = (Core) getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.time_bookable_detail, container, false);
        // Must run before any view field is touched, because it fills every @InjectView field from
        // the inflated layout.
        ButterKnife.inject(this, view);

        name.setBold();
        description.setLight();

        int textColor = Color.getById(getString(R.string.topbar_text));

        animBottomDown = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);
        animBottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up);

        // The list starts empty, so a failing provider or category lookup leaves the spinner
        // hidden. The exception is only logged.
        List<String> categories = new ArrayList<>();
        try {
            categories = getCategoriesFromBookables(timeBookableProvider.get());
            categoryAdapter.addAll(categories);
        } catch (Exception ex) {
            Timber.e(ex.getMessage());
        }
        // getCategoriesFromBookables always puts "All" first, so any successful lookup shows the
        // spinner, even when no bookable has a category.
        if (categories != null && categories.size() > 0 && selectCategory != null) {
            selectCategory.setVisibility(View.VISIBLE);
            menuTitle.setVisibility(View.GONE);

            try {
                Drawable background = selectCategory.getBackground();
                if (background != null) {
                    // MULTIPLY tints the spinner's existing background with the top bar text
                    // color. Errors are only logged because the tint is cosmetic.
                    background.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
                }
            } catch (Exception ex) {
                Timber.e("Could not modify the categories label color");
            }

            selectCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The label matches "all" case-insensitively and shows nothing for it.
                    // CategoryFilter compares "All" exactly.
                    selectedCategory = categoryAdapter.getItem(position);
                    category.setText(selectedCategory.equalsIgnoreCase("all") ? null : selectedCategory);

                    // CategoryFilter queries each bookable's categories, so the first filtering
                    // pass runs in doInBackground. onPostExecute installs the provider on the main
                    // thread, where setProvider calls get() again to fill the adapter.
                    new AsyncTask<Void, Void, Provider>() {

                        @Override
                        protected Provider doInBackground(Void... voids) {
                            return filterBookables(timeBookableProvider, new CategoryFilter(selectedCategory, core));
                        }

                        @Override
                        protected void onPostExecute(Provider provider) {
                            pageAdapter.setProvider(provider);
                            pager.refreshDrawableState();
                        }

                    }.execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            selectCategory.setAdapter(categoryAdapter);
        }

        pager.setAdapter(pageAdapter);
        // Each page change updates the arrows, clears the slot selection and rebinds the details
        // for the new bookable.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setUpPageNav(position);
                // Clearing first means the setUpBookingButton call inside bindToView does not act
                // on a slot that belongs to the previous page.
                slotAdapter.setSelected(-1);
                bindToView(pageAdapter.getWrappedItem(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        dates.setAdapter(dateAdapter);
        // The strip gets the 13 days from getDisplayDates. Picking another date reloads slots for
        // the page currently shown.
        dateAdapter.addAll(getDisplayDates());
        dateAdapter.setDateListener(new DateAdapter.DateListener() {
            @Override
            public void onDateChange(Date date) {
                reloadSlots();
            }
        });

        slots.setAdapter(slotAdapter);
        // Tapping a slot highlights it, because setSelected redraws the list, and then
        // re-evaluates the booking bar for that slot.
        slots.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                slotAdapter.setSelected(position);
                setUpBookingButton();
            }
        });

        // No page-change callback has run for the first page yet, so it is bound here directly.
        // With an empty pager, getWrappedItem returns null and bindToView does nothing.
        if (pager.getCurrentItem() == 0) {
            setUpPageNav(0);
            bindToView(pageAdapter.getWrappedItem(0));
        }

        return view;
    }

    /**
     * Back is hidden on the first page and forward on the last. With zero pages both are hidden,
     * since 0 >= -1. The click listeners read the pager's current item at click time, not the
     * position passed in.
     */
    public void setUpPageNav(int position) {
        if (position == 0) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            });
        }

        if (position >= pageAdapter.getCount() - 1) {
            forward.setVisibility(View.GONE);
        } else {
            forward.setVisibility(View.VISIBLE);
            forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            });
        }
    }

    /**
     * A null bookable is ignored, which covers an empty filtered list or a position beyond it.
     */
    public void bindToView(TimeBookable bookable) {
        if (bookable != null) {
            name.setText(bookable.name);
            description.setText(bookable.description);

            // A count of 1 means the category list holds only "All", so the top frame is hidden.
            // If the category lookup failed, the count is 0 and the frame stays.
            if (categoryAdapter.getCount() == 1) {
                this.topFrame.setVisibility(View.GONE);
                dates.setVisibility(View.VISIBLE);
            }

            // Non-bookable items hide the date controls and skip the slot request. Bookable ones
            // show the controls and load slots for the selected date.
            if (!bookable.bookable) {
                dates.setVisibility(View.GONE);
                selectDate.setVisibility(View.GONE);
            } else {
                dates.setVisibility(View.VISIBLE);
                selectDate.setVisibility(View.VISIBLE);
                reloadSlots();
            }

            // Runs in both branches so the bar matches the current selection. After a page change
            // nothing is selected, so the bar is hidden.
            setUpBookingButton();
        }
    }

    /**
     * Reads the bookable from the pager's current item rather than taking one as a parameter, so
     * the date listener can call it without arguments.
     */
    public void reloadSlots() {
        TimeBookable bookable = pageAdapter.getWrappedItem(pager.getCurrentItem());
        if (bookable != null) {
            // Clearing and deselecting before the request hides the booking bar at once, so no
            // slot from the previous list can be booked while new ones load.
            slotAdapter.clear();
            slotAdapter.setSelected(-1);
            setUpBookingButton();
            loading.setVisibility(View.VISIBLE);
            // The date comes from the strip's current selection. The callback clears again before
            // adding, so the list holds only this response's slots.
            bookable.getTimeSlots((Core) getActivity().getApplicationContext(), dateAdapter.getSelected(), new SyncCallback<List<Slot>>() {
                @Override
                public void onFinishSync(List<Slot> data) {
                    slotAdapter.setSelected(-1);
                    slotAdapter.clear();
                    slotAdapter.addAll(data);
                    slotAdapter.notifyDataSetChanged();
                    // An empty result shows the placeholder. An error also shows it, plus a short
                    // toast.
                    if (data.size() > 0) {
                        slotsPlaceholder.setVisibility(View.GONE);
                    } else {
                        slotsPlaceholder.setVisibility(View.VISIBLE);
                    }
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError(RetrofitError error) {
                    slotsPlaceholder.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Error loading time slots", Toast.LENGTH_SHORT).show();
                    loading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Returns 13 dates at local midnight, today and the next 12 days. Adding by DAY_OF_MONTH rolls
     * over month and year ends, so 31 Dec is followed by 1 Jan.
     */
    public List<Date> getDisplayDates() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.HOUR_OF_DAY, 0);

        List<Date> result = new ArrayList<>();
        Calendar counter = (Calendar) today.clone();
        for (int i = 0; i < 13; i++) {
            result.add(counter.getTime());
            counter.add(Calendar.DAY_OF_MONTH, 1);
        }

        return result;
    }


    /**
     * Keeps a bookable when category is exactly "All", or when any of its categories has exactly
     * that name, case-sensitive. Each apply loads the categories through core, which is why
     * spinner-driven filtering runs in the background.
     */
    public static class CategoryFilter implements Filter<TimeBookable> {

        String category;
        Core core;

        public CategoryFilter(String category, Core core) {
            this.category = category;
            this.core = core;
        }

        @Override
        public boolean apply(TimeBookable bookable) {
            if (!category.equals("All")) {
                for (Category c : bookable.getCategories(core, bookable.getCategoryRelationClass())) {
                    if (c.name.equals(category)) {
                        return true;
                    }
                }
                return false;
            }

            return true;
        }
    }

    /**
     * Maps categories to their names in input order and keeps duplicates.
     * getCategoriesFromBookables removes the duplicates.
     */
    public static class CategoryStringMap implements Map<Category, String> {

        @Override
        public Collection<String> map(Collection<Category> list) {
            List<String> result = new ArrayList<>();
            for (Category c : list) {
                result.add(c.name);
            }

            return result;
        }
    }

    /**
     * Builds the spinner entries: "All" first, then each distinct name in order of first
     * appearance. For example, bookables with [Yoga, Spin] and [Spin, Boxing] give [All, Yoga,
     * Spin, Boxing].
     */
    public List<String> getCategoriesFromBookables(List<TimeBookable> bookables) {
        List<String> categories = new ArrayList<>();
        categories.add("All");
        Core core = (Core) getActivity().getApplicationContext();
        for (TimeBookable b : bookables) {
            for (String c : new CategoryStringMap().map(b.getCategories(core, b.getCategoryRelationClass()))) {
                if (!categories.contains(c)) {
                    categories.add(c);
                }
            }
        }
        return categories;
    }

    /**
     * Returns a lazy provider that runs the filter on every get() against a fresh bookables.get().
     * Later data changes therefore appear on the next notifyDataSetChanged. A null source yields
     * an empty list.
     */
    public Provider<List<TimeBookable>> filterBookables(final Provider<List<TimeBookable>> bookables, final Filter<TimeBookable> filter) {
        return new Provider<List<TimeBookable>>() {
            @Override
            public List<TimeBookable> get() {
                List<TimeBookable> filtered = new ArrayList<>();
                if (bookables != null) {
                    for (TimeBookable b : bookables.get()) {
                        if (filter.apply(b)) {
                            filtered.add(b);
                        }
                    }
                }

                return filtered;
            }
        };
    }

    /**
     * Shows the bar only when the "booking"/"enabled" config is true and a slot is selected;
     * otherwise it slides the bar down. The first local Booking whose slot_id matches decides the
     * mode. None or CANCELED gives a book button, and BOOKED gives a cancel button. Any other
     * status changes neither the text nor the listener.
     */
    public void setUpBookingButton() {
        final Slot currentSlot = slotAdapter.getSelected();
        final Core core = (Core) getActivity().getApplicationContext();

        // Boolean.valueOf is true only for "true", ignoring case, so a missing or different value
        // disables booking.
        boolean bookingEnabled = Boolean.valueOf(Config.getValue(core, "booking", "enabled"));
        if (bookingEnabled && currentSlot != null) {
            // The visibility checks stop the slide animation from replaying every time this runs
            // while the bar is already shown or already hidden.
            if (bookFrame.getVisibility() != View.VISIBLE) {
                bookFrame.startAnimation(animBottomUp);
                bookFrame.setVisibility(View.VISIBLE);
            }
            List<Booking> currentBookings = core.getDao(Booking.class).queryForEq("slot_id", currentSlot.id);
            Booking currentBooking = null;
            if (currentBookings.size() > 0) {
                currentBooking = currentBookings.get(0);
            }

            if (!Boolean.valueOf(Config.getValue(core, "stripe_payment", "enabled"))) {
                bookPrice.setVisibility(View.GONE);
            } else {
                bookPrice.setVisibility(View.VISIBLE);
                Double p = slotAdapter.getSelected().price;
                // The currency symbol from config is prefixed to a 0.00 pattern, so 12.5 shows as
                // the symbol followed by 12.50. A zero price shows the translated "select" label
                // instead.
                DecimalFormat f = new DecimalFormat(Config.getCurrency(core) + "0.00");
                bookPrice.setText(p == 0 ? LocaleManager.translate("select") : f.format(p));
            }

            if (currentBooking == null || (currentBooking.status.equals(Booking.Status.CANCELED))) {
                // Guests always see "book" with no price, and tapping sends them to sign-in.
                if (core.user == null) {
                    bookPrice.setVisibility(View.GONE);
                    bookButton.setText(LocaleManager.translate("book"));

                } else {
                    // A slot with credits shows "credits" and hides the price; otherwise it shows
                    // "book" with the price. This overrides the visibility set from the
                    // "stripe_payment" flag above.
                    bookButton.setText(slotAdapter.getSelected().hasCredits() ? LocaleManager.translate("credits") : LocaleManager.translate("book"));
                    bookPrice.setVisibility(slotAdapter.getSelected().hasCredits() ? View.GONE : View.VISIBLE);
                }
                bookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // core.user is checked again at click time, since sign-in state can change
                        // after the button was set up.
                        if (core.user != null) {
                            askPayAtDesk(new SimpleCallback<Boolean>() {
                                @Override
                                public void onSelection(Boolean payAtDesk) {
                                    // Free slots, and users with a stored payment method, go on to
                                    // confirmation. Otherwise a ScanCardPetitionEvent is posted on
                                    // the bus instead of booking.
                                    if (currentSlot.price == 0 || core.user.paymentMethod != null) {
                                        book(payAtDesk);
                                    } else {
                                        core.bus.post(new ScanCardPetitionEvent());
                                    }
                                }
                            });

                        } else {
                            Intent i = new Intent(core, AuthenticationView.class);
                            i.putExtra("requestCode", 3);
                            // Sign-in opens with request code 3, which is passed both as an extra
                            // and as the result request code.
                            startActivityForResult(i, 3);
                        }
                    }
                });
            } else if (currentBooking.status.equals(Booking.Status.BOOKED)) {
                if (currentBooking.status.equals(Booking.Status.BOOKED)) {
                    bookButton.setText(R.string.cancel_bk);
                }

                // A final copy, so the click listener and the network callback can update this
                // same Booking object.
                final Booking finalCurrentBooking = currentBooking;
                bookButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ConfirmationFragment fragment = new ConfirmationFragment();
                        fragment.setListener(new ConfirmationFragment.ConfirmationListener() {

                            @Override
                            public void onConfirmed() {
                                final ProgressFragment progress = new ProgressFragment();
                                progress.setCancelable(false);
                                progress.show(getChildFragmentManager(), "progress");
                                core.getRestService(BackendAdapter.class).cancelBooking(finalCurrentBooking.id, core.user.id, core.user.password, new Callback<SimpleResponse>() {

                                    @Override
                                    public void success(SimpleResponse simpleResponse, Response response) {
                                        if (progress.getDialog() != null) {
                                            progress.getDialog().cancel();
                                        }
                                        // On success the local row is marked CANCELED and saved.
                                        // setUpBookingButton then runs again, finds it canceled
                                        // and turns the bar back into a book button.
                                        if (simpleResponse.success) {
                                            finalCurrentBooking.status = Booking.Status.CANCELED;
                                            finalCurrentBooking.timeSlotId = currentSlot.id;
                                            finalCurrentBooking.save();
                                            setUpBookingButton();
                                            Toast.makeText(core, "Your booking has been cancelled.", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(core, simpleResponse.message, Toast.LENGTH_LONG).show();
                                        }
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
                                    }
                                });

                            }

                            @Override
                            public void onCancelled() {

                            }
                        });
                        fragment.show(getChildFragmentManager(), "cancelBookFragment");
                    }
                });
            }
        } else {
            if (bookFrame.getVisibility() != View.GONE) {
                bookFrame.startAnimation(animBottomDown);
                bookFrame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports the payment choice through callback, where true means pay at the desk. A paid slot
     * with desk payment only skips the dialog. A paid slot with both options shows a chooser whose
     * first row means in-app. A free slot, or no desk option, gives false. Dismissing the chooser
     * with Cancel never calls back, so no booking follows.
     */
    private void askPayAtDesk(SimpleCallback<Boolean> callback) {
        Core core = (Core) getActivity().getApplicationContext();
        boolean canPayAtDesk = Boolean.valueOf(Config.getValue(core, "stripe_payment", "pay_gym"));
        boolean canPayInApp = Boolean.valueOf(Config.getValue(core, "stripe_payment", "pay_app"));

        Slot slot = slotAdapter.getSelected();
        if (slot.price != 0 && canPayAtDesk && !canPayInApp) {
            callback.onSelection(true);
        } else if (slot.price != 0 && canPayAtDesk) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setAdapter(new EventDetail.PayAtGymDialogAdapter(core), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        callback.onSelection(false);
                    } else {
                        callback.onSelection(true);
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.create().show();
        } else {
            callback.onSelection(false);
        }
    }


    public void fetchBookings() {
        // Starts a bookings sync through the static Core.instance rather than the fragment's
        // activity.
        Core.instance.syncHelper.fetchBookings(new SyncCallback<List<Booking>>() {
            @Override
            public void onFinishSync(List<Booking> bookings) {
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    /**
     * Shows a confirmation first. The selected slot is read again when confirmation arrives, not
     * when book was called.
     */
    private void book(boolean payAtGym) {
        ConfirmationFragment fragment = new ConfirmationFragment();
        fragment.setListener(new ConfirmationFragment.ConfirmationListener() {

            @Override
            public void onConfirmed() {
                final ProgressFragment progress = new ProgressFragment();
                progress.setCancelable(false);
                progress.show(getChildFragmentManager(), "progress");
                final Core core = (Core) getActivity().getApplicationContext();

                core.getRestService(BackendAdapter.class).bookSlot(slotAdapter.getSelected().id, core.user.id, payAtGym, core.user.password, new Callback<SimpleResponse>() {

                    @Override
                    public void success(SimpleResponse simpleResponse, Response response) {
                        // getActivity() is checked because the fragment may be detached while the
                        // request runs.
                        if (TimeBookableView.this.getActivity() != null && progress.getDialog() != null) {
                            progress.getDialog().cancel();
                        }
                        // On success, bookings are synced again and BOOKING is selected through
                        // Menu.MenuFeature. On refusal, the server's message is shown.
                        if (simpleResponse.success) {
                            TimeBookableView.this.fetchBookings();
                            Menu.MenuFeature.BOOKING.setSelected(core);
                        } else {
                            Toast.makeText(core, simpleResponse.message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (TimeBookableView.this.getActivity() != null && progress.getDialog() != null) {
                            progress.getDialog().cancel();
                        }
                        if (error.isNetworkError()) {
                            Toast.makeText(core, "Could not stablish connection.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(core, "Unexpected error " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onCancelled() {

            }
        });

        fragment.show(getChildFragmentManager(), "cancelBookFragment");
    }


    /**
     * Otto delivers on the posting thread, so the bar update is moved to the UI thread. A bookable
     * member needs only the bar refreshed, and any other user refreshes the pages.
     */
    @Subscribe
    public void onUserEvent(UserEvent event) {
        if (event.getUser().type == User.Type.MEMBER && event.getUser().bookable) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUpBookingButton();
                }
            });

        } else {
            refreshPages();
        }

    }

    /**
     * Only bookable facilities can change the pager, so other facility events are ignored.
     */
    @Subscribe
    public void onFacilityEvent(FacilityEvent event) {
        if (event.getFacility().bookable) {
            refreshPages();
        }
    }

    /** The trainers or facilities fetched in onCreate arrive after the first page was bound. */
    private void refreshPages() {
        // Details are bound only when the pager had no items before. Otherwise
        // notifyDataSetChanged redraws the pages and the shown details stay as they were.
        boolean wasEmpty = pageAdapter.getCount() == 0;
        pageAdapter.notifyDataSetChanged();
        if (wasEmpty) {
            setUpPageNav(pager.getCurrentItem());
            bindToView(pageAdapter.getWrappedItem(pager.getCurrentItem()));
        }
    }

    /**
     * Holds a list snapshot taken from the provider on each notifyDataSetChanged, and getCount and
     * getItem read that snapshot. setProvider must run before the adapter is used, because data is
     * null until then.
     */
    public static class ImageAdapter extends FragmentStatePagerAdapter {

        List<TimeBookable> data;
        Provider<List<TimeBookable>> provider;

        public ImageAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setProvider(Provider<List<TimeBookable>> provider) {
            this.provider = provider;
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            // Refreshing data before super means the pager asks for counts and items against the
            // new list.
            data = provider.get();
            super.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            ImageFragment f = new ImageFragment();

            Bundle b = new Bundle();
            b.putString("image", data.get(position).getPic());
            f.setArguments(b);

            return f;
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on each data change, so a
         * filtered list never keeps images from the old one.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Returns null for positions at or past the end, such as position 0 of an empty list,
         * instead of throwing.
         */
        public TimeBookable getWrappedItem(int position) {
            return data.size() > position ? data.get(position) : null;
        }
    }

    /**
     * Shows one image taken from the "image" argument. Creating it without that argument throws in
     * onCreate.
     */
    public static class ImageFragment extends Fragment {

        String imageUrl;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            imageUrl = getArguments().getString("image");

            if (imageUrl == null) {
                throw new IllegalArgumentException("image not specified");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            GlofoxImage imageView = new GlofoxImage(getActivity(), null);
            imageView.setImage(imageUrl);
            return imageView;
        }
    }

    /**
     * Holds the slots for the chosen date and one selected index, with -1 meaning none. Every
     * getView inflates a new row and re-binds the adapter's own start and frame fields to it, so
     * those fields point at the last row drawn.
     */
    public static class SlotAdapter extends ArrayAdapter<Slot> {

        private int selectedColor;

        public SlotAdapter(Context context, int selectedColor) {
            super(context, android.R.layout.simple_list_item_1);
            this.selectedColor = selectedColor;
        }

        /**
         * An index into the adapter, not a slot id. clear() does not reset it, so callers pair
         * clear with setSelected(-1).
         */
        private int selected = -1;

        public void setSelected(int selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        public Slot getSelected() {
            return selected != -1 ? this.getItem(selected) : null;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        @InjectView(R.id.start)
        GlofoxTextView start;
        @InjectView(R.id.slot_layer)
        FrameLayout frame;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.slot, parent, false);
            ButterKnife.inject(this, view);

            Slot item = getItem(position);

            // The start time goes through Parser.timeParse, and then every lowercase "m" is
            // removed from the result.
            start.setText(Parser.timeParse(item.timeStart).replace("m", ""));

            // Only the selected row gets the highlight color. Other rows keep the layout's default
            // background, since each row is freshly inflated.
            if (selected == position) {
                frame.setBackgroundColor(selectedColor);
                Timber.d(item.timeStart);
            }

            return view;
        }
    }
}
