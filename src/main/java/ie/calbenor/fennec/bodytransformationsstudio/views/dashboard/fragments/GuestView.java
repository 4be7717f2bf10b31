/*
 * A booking dialog where the user picks how many places to take for an event or a course, and sees
 * the credits applied and the resulting price. Before showing it, the caller sets event or course,
 * a non-null total and optionally mListener. onCreateView binds the widgets, reads the credit
 * allowance and guest cap from whichever of event or course is set, and wires the minus, plus and
 * accept controls. updateViews then recomputes used credits, button states and price after every
 * change, and passes total and price to the listener each time.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.Event;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ClubInfoIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ThemeLabel;

import java.text.DecimalFormat;

public class GuestView extends DialogFragment {
    @InjectView(R.id.guest_credits)
    GlofoxTextView creditsText;

    @InjectView(R.id.guest_price)
    GlofoxTextView priceText;

    @InjectView(R.id.guest_total)
    GlofoxTextView totalText;

    @InjectView(R.id.guest_accept_btn)
    ThemeLabel acceptBtn;

    @InjectView(R.id.guest_decrement)
    ClubInfoIcon decrement;

    @InjectView(R.id.guest_increment)
    ClubInfoIcon increment;

    @InjectView(R.id.guest_credit_layout)
    LinearLayout creditLayout;

    public Event event;
    public Course course;
    /**
     * Number of places chosen. It is unboxed in comparisons and arithmetic, so it must be set
     * before the view is created.
     */
    public Integer total;
    /**
     * Credits applied to the current total, worked out in updateViews as the smaller of total and
     * creditsAvailable.
     */
    public double usedCredits = 0;
    /**
     * Upper bound for total. The plus button stops and is disabled once total reaches it.
     */
    public double maxGuests;
    public double creditsAvailable;

    public OnBookingConfigurationChanged mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guests, container);
        ButterKnife.inject(this, view);
        // Runs before the dialog's content is attached, which requestWindowFeature requires, so
        // the dialog shows without a title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        creditsText.setLight();
        totalText.setLight();
        priceText.setLight();

        // If both are set, event wins. The course values are converted with intValue, so any
        // fraction is dropped.
        if (event != null) {
            creditsAvailable = event.program.getTotalCredits();
            maxGuests = event.maxGuestsAllowed();
        } else if (course != null) {
            creditsAvailable = course.getTotalCredits().intValue();
            maxGuests = course.maxGuestsAllowed().intValue();
        }

        decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keeps total at least 1: from 2 a tap brings it to 1, and at 1 the tap changes
                // nothing.
                if (total - 1 > 0) {
                    total--;
                    updateViews();
                }

            }
        });

        increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With maxGuests 3, taps raise total from 1 to 3 and later taps are ignored.
                if (total < maxGuests) {
                    total++;
                    updateViews();
                }

            }
        });

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept only closes the dialog. The listener has already received the latest
                // total and price from updateViews.
                getDialog().dismiss();
            }
        });


        // The first call fills the views and reports the starting total and price before any tap.
        updateViews();


        return view;
    }

    public void updateViews() {

        // CONFIGURES CREDITS DISPLAY
        if (creditsAvailable > 0) {
            // For example, total 4 with 2 credits available gives usedCredits 2, and total 1 gives
            // usedCredits 1.
            if (creditsAvailable >= total) {
                usedCredits = total;
            } else {
                usedCredits = creditsAvailable;
            }
            creditLayout.setVisibility(View.VISIBLE);
            creditsText.setText(LocaleManager.translate("credits_used") +" X"+ (int)usedCredits);
        } else {
            // INVISIBLE hides the credit row but keeps its space, so the layout does not shift.
            creditLayout.setVisibility(View.INVISIBLE);


        }

        // CONFIGURES TOTAL
        totalText.setText(total.toString());
        // At the lower bound of 1 the minus button is disabled and dimmed to 30% opacity, and the
        // plus button is treated the same way at maxGuests.
        decrement.setEnabled(total != 1);
        decrement.setAlpha(total == 1 ? 0.3F : 1.0F);
        increment.setEnabled(total < maxGuests);
        increment.setAlpha(total < maxGuests ? 1.0F : 0.3F);


        // CONFIGURES PRICE

        Double unitPrice;

        // When event is null, course must be set, because its price is read directly.
        if (event != null) {
            unitPrice = event.program.price;
        } else {
            unitPrice = course.price;
        }

        Double price;

        // Credits cover some places and the rest are charged at the unit price. For example, total
        // 4, usedCredits 2 and unit price 10.0 give 20.0.
        if (usedCredits > 0) {
            price = (total - usedCredits) * unitPrice;
        } else {
            price = total * unitPrice;
        }

        // The currency string from Config becomes the prefix, and "0.00" always shows two
        // decimals, so 12.5 prints as 12.50 after that prefix.
        DecimalFormat format = new DecimalFormat(Config.getCurrency(Core.instance) + "0.00");
        // A price of exactly 0, such as when credits cover every place, shows the translated
        // "free" text instead of a number.
        priceText.setText(price == 0 ? LocaleManager.translate("free") : format.format(price));

        if (mListener != null) {
            mListener.OnBookingSetup(total, price);
        }
    }


    /**
     * Callback that receives the chosen number of places and the computed price after each
     * recompute.
     */
    public interface OnBookingConfigurationChanged {
        void OnBookingSetup(Integer total, double price);
    }
}
