package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard;

import android.os.Bundle;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;
import ie.calbenor.fennec.bodytransformationsstudio.models.TimeBookable;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;

import javax.inject.Inject;

/**
 * The hub: the menu of the branch's features and the container where the selected feature's
 * screen shows.
 */
public class DashBoardView extends InjectedActivity {

    /** Set by the menu when the branch enables these features; the header offers them. */
    public static boolean feature_notifications;
    public static boolean feature_bookings;
    public static boolean feature_conversations;

    @Inject Core core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
    }

    /**
     * Asks the dashboard to show the time slots of a trainer or facility, or of a booked slot.
     */
    public static class TimeBookableViewRequest {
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
}
