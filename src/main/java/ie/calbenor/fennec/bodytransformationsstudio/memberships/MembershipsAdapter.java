/*
 * Supplies a card stack with one card view per membership, with a row and a buy button for each of
 * the membership's plans. The static memberships list feeds both getCount and createView, so it
 * must be set before the stack asks for views; a null list throws. Each createView call binds the
 * adapter's own view fields to the card being built, so those fields are only meaningful during
 * that call. Tapping a plan's buy button passes that Plan to the SyncCallback given to the
 * constructor. onCheckedChanged writes switch states to preferences.
 */
package ie.calbenor.fennec.bodytransformationsstudio.memberships;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tramsun.libs.prefcompat.Pref;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.Membership;
import ie.calbenor.fennec.bodytransformationsstudio.models.Plan;
import ie.calbenor.fennec.bodytransformationsstudio.utis.CardStackAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.CardButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ConfirmationFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.TermsFragment;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class MembershipsAdapter extends CardStackAdapter implements CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so it is shared by all adapter instances; replacing it changes what every adapter
     * shows on its next createView.
     */
    public static List<Membership> memberships;
    private static int[] bgColorIds = {
            R.color.card1_bg,
            R.color.card2_bg,
            R.color.card3_bg,
            R.color.card4_bg,
            R.color.card5_bg,
            R.color.card6_bg,
            R.color.card7_bg
    };
    /**
     * ButterKnife.inject in createView points these at the views of the card being built; each new
     * card overwrites them.
     */
    @InjectView(R.id.card_title)
    GlofoxTextView title;
    @InjectView(R.id.plans)
    LinearLayout plans;
    @InjectView(R.id.card_description)
    GlofoxTextView description;
    @InjectView(R.id.featured)
    ImageView featuredImage;
    Core core;
    TermsFragment termsDialog;
    ConfirmationFragment confirmFragment;
    SyncCallback<Plan> callback;
    /**
     * The configured currency text is followed by the amount with at least one integer digit and
     * exactly two decimals, so 12.5 gives 12.50 after that text and 0.5 gives 0.50.
     */
    private DecimalFormat format = new DecimalFormat(Config.getCurrency(Core.instance) + "0.00");
    private final LayoutInflater mInflater;
    private final Context mContext;

    public MembershipsAdapter(Context context, SyncCallback<Plan> cb) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        callback = cb;
    }

    @Override
    public int getCount() {
        return memberships.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Timber.d("onCheckedChanged() called with: buttonView = [" + buttonView + "], isChecked = [" + isChecked + "]");
        switch (buttonView.getId()) {
            case R.id.show_init_animation:
                Pref.putBoolean("showInitAnimation", isChecked);
                break;
            case R.id.parallax_enabled:
                Pref.putBoolean("parallaxEnabled", isChecked);
                break;
        }
    }

    @Override
    public View createView(int position, ViewGroup container) {
        // Inflated against the container only for its layout parameters; the card is handed back
        // to the caller rather than attached here.
        CardView root = (CardView) mInflater.inflate(R.layout.card, container, false);
        // Must run before the fields below are touched, because it is what points title, plans,
        // description and featuredImage at this card's views.
        ButterKnife.inject(this, root);
        final Membership membership = memberships.get(position);
        int targetBgColor;
        // A membership's own hex colour wins; otherwise Color.shade derives the colour from the
        // card_bg resource and the card's position.
        if (membership.color != null) {
            targetBgColor = Color.getByHexCode(membership.color);
        } else {
            targetBgColor = Color.shade(Color.getById(Core.instance.getString(R.string.card_bg)), position);
        }
        root.setCardBackgroundColor(targetBgColor);
        title.setText(membership.name);
        description.setText(membership.description);
        // INVISIBLE rather than GONE keeps the badge's space, so featured and plain cards lay out
        // the same.
        featuredImage.setVisibility(membership.featured ? View.VISIBLE : View.INVISIBLE);

        // A null plan list gives a card with no plan rows.
        if (membership.plans != null) {
            Iterator<Plan> itr = membership.plans.iterator();
            while (itr.hasNext()) {
                final Plan p = itr.next();
                // Inflated with the plans layout for its parameters, then attached explicitly by
                // addView below.
                View view = mInflater.inflate(R.layout.membership_plan_row, plans, false);
                GlofoxTextView name = (GlofoxTextView) view.findViewById(R.id.name);
                CardButton buttonBuy = (CardButton) view.findViewById(R.id.buttonBuy);
                // Description starts with the plan name (if any) plus a newline, then payment parts
                // are appended without separators.
                String desc = p.name != null ? p.name + "\n" : "";
                if (p.name != null) {
                    name.setText(p.name);
                }
                // Each part that applies appends to desc and overwrites the button text, so the
                // button shows the last one: a plan with both a price and a subscription shows the
                // subscription amount. For a plan named Gold with price 30 the text is Gold, a
                // line break, then One single payment of and 30.00 after the currency text.
                if (p.price != null && p.price > 0) {
                    desc += "One single payment of " + format.format(p.price);
                    buttonBuy.setText(format.format(p.price));
                }
                if (p.upfrontFee != null && p.upfrontFee > 0) {
                    desc += "One off payment of " + format.format(p.upfrontFee);
                    buttonBuy.setText(format.format(p.upfrontFee));
                }

                if (p.subscriptionPlan != null) {
                    // Example: amount 9.99, intervalCount 1 and interval month give the formatted
                    // 9.99 followed by " every 1 month".
                    desc += format.format(p.subscriptionPlan.amount) + " every " + p.subscriptionPlan.intervalCount + " " + p.subscriptionPlan.interval;
                    buttonBuy.setText(format.format(p.subscriptionPlan.amount));
                }
                // Replaces the plain name set above with the whole description.
                name.setText(desc);
                name.setLight();
                plans.addView(view);

                // p is a fresh final variable each iteration, so every button reports its own
                // plan.
                buttonBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onFinishSync(p);
                    }
                });

            }
        }

        return root;
    }

    private void updatePrefsIfRequired(EditText view) {
        String text = view.getText().toString();

        int value = Integer.MIN_VALUE;

        try {
            value = Integer.parseInt(text);
        } catch (Exception e) {
            // ignore
        }

        if (value == Integer.MIN_VALUE) {
            Timber.e("Invalid value for " + view.getResources().getResourceName(view.getId()));
            return;
        }

        switch (view.getId()) {
            case R.id.parallax_scale:
                Timber.d("parallax_scale now is " + Integer.parseInt(text));
                Pref.putInt("parallaxScale", Integer.parseInt(text));
                break;
            case R.id.card_gap:
                Timber.d("card_gap now is " + Integer.parseInt(text));
                Pref.putInt("cardGap", Integer.parseInt(text));
                break;
            case R.id.card_gap_bottom:
                Timber.d("card_gap_bottom now is " + Integer.parseInt(text));
                Pref.putInt("cardGapBottom", Integer.parseInt(text));
                break;
        }
    }
}
