/*
 * Runs the main screen. On creation it registers with the Otto bus, resets the menu and builds the
 * header, then swaps fragments into the container as events arrive. Feature switch events replace
 * whatever is shown with the selected feature's screen or the menu and clear the back stack, while
 * row click and request events push detail screens onto it, so back returns to the feature screen.
 * The card subscriber is registered only between onResume and onPause, and the activity itself
 * stays registered until onDestroy.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.views.ConversationList;
import ie.calbenor.fennec.bodytransformationsstudio.courses.views.CourseList;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.PaymentMethodEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Facility;
import ie.calbenor.fennec.bodytransformationsstudio.models.Plan;
import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;
import ie.calbenor.fennec.bodytransformationsstudio.models.TimeBookable;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.store.views.ProductList;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Provider;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.AnnouncementDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.AnnouncementList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.BookingList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuFeature;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.TimeBookableView;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.ProfileView;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipInfoFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipPurchase;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.NotificationDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Notifications;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.PlanViewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * The hub: the menu of the branch's features, and the container where the selected feature's
 * screen shows. It opens the screens the fragments ask for on the bus.
 */
public class DashBoardView extends InjectedActivity {

    /** Set by the menu when the branch enables these features; the header offers them. */
    public static boolean feature_notifications;
    /**
     * Static, so their values outlive this activity and are read by whichever instance builds the
     * header next.
     */
    public static boolean feature_bookings;
    public static boolean feature_conversations;

    /**
     * Request code for the card scan activity; onActivityResult hands only results with this code
     * to ProfileView.
     */
    private static final int CARD_REQUEST = 1;

    @Inject Core core;
    /**
     * Written fully qualified because the app's own utis.Provider is imported under the same
     * simple name; the fragments come from the injection graph through get().
     */
    @Inject javax.inject.Provider<Menu> menuProvider;
    @Inject javax.inject.Provider<BookingList> bookingListProvider;
    @Inject javax.inject.Provider<EventDates> eventDatesProvider;
    @Inject javax.inject.Provider<EventDetail> eventDetailProvider;
    @Inject javax.inject.Provider<AnnouncementList> announcementListProvider;
    @Inject javax.inject.Provider<Notifications> notificationsProvider;
    @Inject javax.inject.Provider<NotificationDetail> notificationDetailProvider;
    @Inject javax.inject.Provider<MembershipPurchase> membershipPurchaseProvider;

    private GlofoxTextView title;
    private Spinner filter;
    private ImageView newConversation;

    /** The card flow answers only while the dashboard is in front: ProfileView runs its own. */
    private final Object cardFlow = new Object() {
        @Subscribe
        public void onCardScanPetition(ScanCardPetitionEvent event) {
            ProfileView.startCardScan(DashBoardView.this, CARD_REQUEST);
        }

        @Subscribe
        public void onCardEvent(PaymentMethodEvent event) {
            ProfileView.postCard(core, event);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        getActionBar().hide();

        title = (GlofoxTextView) findViewById(R.id.title);
        filter = (Spinner) findViewById(R.id.filter);
        newConversation = (ImageView) findViewById(R.id.new_conversation);

        // Registered before the menu is reset below, so any feature switch event posted by those
        // calls reaches onFeatureSwitch.
        core.bus.register(this);
        Core.checkPlayServices(this);
        core.requestSync();

        // The menu sets the feature flags the header reads while it is built.
        MenuFeature.unselectAll(core);
        // Runs the fragment transactions committed so far straight away, so their effects are in
        // place before setUpHeader reads the flags.
        getSupportFragmentManager().executePendingTransactions();
        setUpHeader();
        // An intent from a notification selects its feature once the menu is in place.
        openFeature(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching the running activity opens its feature without rebuilding the
        // screen.
        openFeature(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so only the dashboard in front handles card
        // events.
        core.bus.register(cardFlow);
    }

    @Override
    protected void onPause() {
        super.onPause();
        core.bus.unregister(cardFlow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handlers registered in onCreate stay active until here, even while the activity is in
        // the background.
        core.bus.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes go only to the base class.
        if (requestCode == CARD_REQUEST) {
            ProfileView.onCardResult(core, data);
        }
    }

    /** Back leaves a detail screen first, then the selected feature, then the app. */
    @Override
    public void onBackPressed() {
        // With a detail screen on the stack, back pops it. With none and a feature selected, the
        // menu returns. With neither, the activity handles back normally and closes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && selectedFeature() != null) {
            MenuFeature.unselectAll(core);
        } else {
            super.onBackPressed();
        }
    }

    /** Opens the feature whose label id came in the "FEATURE" extra, as notifications send. */
    private void openFeature(Intent intent) {
        // A missing extra gives 0, which is not a string resource id, so no feature is selected
        // and the menu stays.
        int code = intent.getIntExtra("FEATURE", 0);
        for (MenuFeature feature : MenuFeature.values()) {
            if (feature.getCode() == code) {
                feature.setSelected(core);
            }
        }
    }

    /** The header's shortcuts; the menu has set the feature flags while it was built. */
    private void setUpHeader() {
        // Each shortcut gets its listener even when its flag hides it.
        header(R.id.notifications, feature_notifications, MenuFeature.NOTIFICATIONS);
        header(R.id.bookings, feature_bookings, MenuFeature.BOOKING);
        header(R.id.conversations, feature_conversations, MenuFeature.CONVERSATIONS);
        findViewById(R.id.profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashBoardView.this, ProfileView.class));
            }
        });
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button behaves exactly like back, so from a detail screen it returns to
                // the feature screen first.
                onBackPressed();
            }
        });
    }

    private void header(int id, boolean enabled, final MenuFeature feature) {
        View button = findViewById(id);
        // GONE, so hidden shortcuts take no space in the header.
        button.setVisibility(enabled ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feature.setSelected(core);
            }
        });
    }

    /**
     * Returns the first selected feature in declaration order, or null when none is selected,
     * which callers treat as the menu.
     */
    private static MenuFeature selectedFeature() {
        for (MenuFeature feature : MenuFeature.values()) {
            if (feature.isSelected()) {
                return feature;
            }
        }
        return null;
    }

    /** Shows the selected feature's screen, or the menu when none is selected. */
    @Subscribe
    public void onFeatureSwitch(MenuFeature.FeatureSwitchEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clears every detail screen, so back from the new screen does not land on a detail of the
        // previous feature.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Header controls start hidden here; screenOf hands the filter spinner and the new
        // conversation button to the screens that use them.
        filter.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        newConversation.setVisibility(View.GONE);

        MenuFeature feature = selectedFeature();
        Fragment fragment;
        if (feature == null) {
            title.setText(core.branch.name);
            fragment = menuProvider.get();
        } else {
            title.setText(LocaleManager.toTitleCase(LocaleManager.translate(getString(feature.getCode()).toLowerCase())));
            fragment = screenOf(feature);
        }
        // commitAllowingStateLoss lets the switch go through even when it arrives after the
        // activity's state was saved.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    private Fragment screenOf(MenuFeature feature) {
        // TRAINERS and STAFF both list the branch's trainer users, and FACILITIES and AMENITIES
        // both list its facilities; only the bookable flag differs, being true for TRAINERS and
        // FACILITIES.
        switch (feature) {
            case BOOKING:
                return bookingListProvider.get();
            case CLASSES:
                return eventDatesProvider.get();
            case TRAINERS:
            case STAFF:
                return timeBookableView(branchBookables(User.class), feature == MenuFeature.TRAINERS, null);
            case FACILITIES:
            case AMENITIES:
                return timeBookableView(branchBookables(Facility.class), feature == MenuFeature.FACILITIES, null);
            case NEWS:
                return announcementListProvider.get();
            case COURSES:
                return new CourseList();
            case STORE:
                return new ProductList();
            case MEMBERSHIPS:
                return membershipPurchaseProvider.get();
            case NOTIFICATIONS:
                return notificationsProvider.get();
            case CONVERSATIONS:
                ConversationList conversations = new ConversationList();
                // The conversation list gets the header's new conversation button.
                conversations.navButton = newConversation;
                return conversations;
            default:
                // Any feature without its own case shows the branch information.
                return new ClubInfo();
        }
    }

    /** The branch's trainers or facilities, read when the screen asks for them. */
    private Provider<List<TimeBookable>> branchBookables(final Class<? extends TimeBookable> model) {
        // The query runs on each get(), not when the screen is created, so it reads the database
        // as it is at that moment.
        return new Provider<List<TimeBookable>>() {
            @Override
            public List<TimeBookable> get() {
                HashMap<String, Object> where = new HashMap<String, Object>();
                where.put("branch_id", core.branch.id);
                // Users are narrowed to trainers; facilities are filtered by branch only.
                if (model == User.class) {
                    where.put("type", User.Type.TRAINER);
                }
                // Copied into a new list typed by the TimeBookable interface, since the DAO's list
                // is typed by the concrete model.
                return new ArrayList<TimeBookable>(core.getDao(model).queryForFieldValues(where));
            }
        };
    }

    /**
     * slotId is null for whole-feature screens; a slot id comes only from
     * onTimeBookableViewRequest.
     */
    private TimeBookableView timeBookableView(Provider<List<TimeBookable>> provider, boolean bookable, String slotId) {
        TimeBookableView view = new TimeBookableView();
        Bundle args = new Bundle();
        args.putBoolean("bookable", bookable);
        args.putString("slot", slotId);
        view.setArguments(args);
        view.setProvider(provider);
        // The view gets the header's filter spinner and title.
        view.setFilterButton(filter, title);
        return view;
    }

    /**
     * Detail screens go on the back stack, so back or the menu button returns to the screen
     * beneath.
     */
    private void showDetail(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Subscribe
    public void onClassRowClicked(EventList.ClassRowClickedEvent event) {
        EventDetail detail = eventDetailProvider.get();
        Bundle args = new Bundle();
        // Only the event's id goes in the arguments, under "event".
        args.putString("event", event.getEvent().id);
        detail.setArguments(args);
        showDetail(detail);
    }

    @Subscribe
    public void onAnnouncementRowClick(AnnouncementList.AnnouncementRowClickEvent event) {
        AnnouncementDetail detail = new AnnouncementDetail();
        Bundle args = new Bundle();
        args.putString("announcementId", event.announcement.id);
        detail.setArguments(args);
        showDetail(detail);
    }

    @Subscribe
    public void onNotificationRowClicked(Notifications.NotificationRowClickedEvent event) {
        NotificationDetail detail = notificationDetailProvider.get();
        // The notification object is set directly on a field instead of being put in the
        // arguments.
        detail.notification = event.getNotification();
        showDetail(detail);
    }

    @Subscribe
    public void onPlanViewClick(MembershipInfoFragment.OnPlanViewClick event) {
        // Plans are passed as their codes in a Serializable ArrayList, together with the tapped
        // position.
        ArrayList<String> plans = new ArrayList<String>();
        for (Plan plan : event.plans) {
            plans.add(plan.code);
        }
        PlanViewFragment pager = new PlanViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("plans", plans);
        args.putInt("position", event.position);
        pager.setArguments(args);
        showDetail(pager);
    }

    @Subscribe
    public void onTimeBookableViewRequest(TimeBookableViewRequest request) {
        TimeBookable bookable = request.bookable;
        if (bookable == null) {
            // A slot request shows the slot's trainer, or its facility when it has no trainer.
            bookable = request.slot.trainer != null ? request.slot.trainer : request.slot.facility;
        }
        // A one-element list, so the view shows only this trainer or facility, and that object's
        // own bookable flag decides booking.
        final List<TimeBookable> only = Collections.singletonList(bookable);
        showDetail(timeBookableView(new Provider<List<TimeBookable>>() {
            @Override
            public List<TimeBookable> get() {
                return only;
            }
        }, bookable.bookable, request.slot != null ? request.slot.id : null));
    }

    /**
     * Asks the dashboard to show the time slots of a trainer or facility, or of a booked slot.
     */
    public static class TimeBookableViewRequest {
        /**
         * Exactly one of bookable and slot is set, depending on which constructor was used.
         */
        public final TimeBookable bookable;
        public final Slot<? extends TimeBookable> slot;

        public TimeBookableViewRequest(TimeBookable bookable) {
            this.bookable = bookable;
            this.slot = null;
        }

        public TimeBookableViewRequest(Slot<? extends TimeBookable> slot) {
            this.bookable = null;
            this.slot = slot;
        }
    }

    /**
     * The branch's own information: picture, name, address, contacts, opening hours and links.
     */
    public static class ClubInfo extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.club_info, container, false);
            // Reads Core.instance directly because screenOf creates this fragment with new rather
            // than through injection.
            Core core = Core.instance;
            ((GlofoxImage) view.findViewById(R.id.background)).setImage(core.branch.getPic(core));
            ((GlofoxTextView) view.findViewById(R.id.name)).setText(core.branch.name);
            ((GlofoxTextView) view.findViewById(R.id.address)).setText(core.branch.address != null ? core.branch.address.toString() : null);
            ((GlofoxTextView) view.findViewById(R.id.phone)).setText(core.branch.phone);
            ((GlofoxTextView) view.findViewById(R.id.email)).setText(core.branch.email);
            ((GlofoxTextView) view.findViewById(R.id.hours)).setText(core.branch.workingHours);
            ((GlofoxTextView) view.findViewById(R.id.website)).setText(core.branch.website);
            ((GlofoxTextView) view.findViewById(R.id.facebook)).setText(core.branch.facebook);
            ((GlofoxTextView) view.findViewById(R.id.twitter)).setText(core.branch.twitter);
            return view;
        }
    }
}
