/*
 * Shows one membership read from the local database and lists its plans grouped by membership
 * group, with a Buy button for each plan. A Buy tap stores the plan in selPlan and runs
 * purchaseSelectedPlan, which checks these conditions in order: sign-in, then a stored card, then
 * the purchase terms, then the purchase itself. The card and terms steps finish on the bus, where
 * onCardScanned and onTermsEvent call purchaseSelectedPlan again with selPlan, so the flow resumes
 * at the next unmet condition. The fragment listens to the bus only while resumed. purchasePlan
 * buys the plan, reloads the user and announces the purchase.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.CardScannedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.Membership;
import ie.calbenor.fennec.bodytransformationsstudio.models.MembershipGroup;
import ie.calbenor.fennec.bodytransformationsstudio.models.Plan;
import ie.calbenor.fennec.bodytransformationsstudio.models.TermsAndConditions;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ProgressFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.TermsFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class MembershipInfoFragment extends Fragment {

    Core core;

    private MembershipGroupAdapter adapter;

    @InjectView(R.id.name)
    ProfileContentText name;
    @InjectView(R.id.description)
    ProfileContentText description;
    @InjectView(R.id.list)
    ListView list;
    @InjectView(R.id.available)
    TextView available;
    @InjectView(R.id.available_desc)
    TextView availableDesc;

    @InjectView(R.id.cardLayout)
    LinearLayout cardLayout;

    /**
     * A new dialog is made for each purchase. The purchase callbacks and onCardScanned close
     * whichever instance is current.
     */
    ProgressFragment progressFragment = null;

    /**
     * Plan whose Buy was tapped last. purchasePlan reads this field and does nothing while it is
     * null, so it must be set before any purchase path runs.
     */
    private Plan selPlan;
    private Membership membership;

    private TermsFragment termsDialog;
    /** Set while the card entry started by this page's Buy is open. */
    private boolean cardRequested;

    /**
     * Built when the fragment is constructed, so Core.instance must already exist. The pattern
     * puts the configured currency text before the number and always shows two decimals, so 12.5
     * prints as that prefix followed by 12.50.
     */
    private DecimalFormat format = new DecimalFormat(Config.getCurrency(Core.instance) + "0.00");

    public MembershipInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        core = (Core) getActivity().getApplicationContext();

        // The caller must supply arguments that carry the membership id under "userMembership".
        final String membershipId = getArguments().getString("userMembership", null);

        membership = core.getDao(Membership.class).queryForId(membershipId);

        // The adapter is built once here, so its plan grouping reflects the database as it was
        // when the fragment was created.
        adapter = new MembershipGroupAdapter(core, membership);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchase_membership_fragment, container, false);
        ButterKnife.inject(this, view);

        name.setText(membership.name);
        name.setBold();
        description.setText(membership.description);
        description.setLight();
        list.setAdapter(adapter);

        name.setBold();
        name.setTextColor(0xFF000000);
        description.setTextColor(0xFF000000);

        // These labels come from LocaleManager keys rather than from the layout text.
        available.setText(LocaleManager.translate("available"));

        availableDesc.setText(LocaleManager.translate("available_description"));

        return view;
    }

    private void purchaseSelectedPlan(Plan selectedPlan) {

        // A purchase needs a signed-in user and, unless the plan is free, a stored card. Free
        // means the price is non-null and exactly 0. So a plan priced 0 skips the card step, while
        // a plan with a null price and no card goes to card entry.
        if (Core.instance.user == null || (Core.instance.user.paymentMethod == null &&
                !(selectedPlan.price != null && selectedPlan.price.doubleValue() == 0))) {

            if (Core.instance.user == null) {
                Intent i = new Intent(getActivity(), AuthenticationView.class);
                startActivity(i);
            } else {
                // Once a card is stored, onCardScanned calls purchaseSelectedPlan again with the
                // selected plan.
                cardRequested = true;
                Core.instance.bus.post(new ScanCardPetitionEvent());
            }

        } else {
            // The terms dialog appears only if a MEMBERPURCHASE term exists and the user has not
            // accepted it yet. Otherwise the purchase starts at once.
            TermsAndConditions term = TermsAndConditions.getTermByType(TermsAndConditions.Type.MEMBERPURCHASE, Core.instance);
            if (!Core.instance.user.memberPurchaseTerm && term != null) {

                termsDialog = new TermsFragment();
                termsDialog.setCancelable(false);
                Bundle args = new Bundle();
                args.putSerializable("type", TermsAndConditions.Type.MEMBERPURCHASE);
                termsDialog.setArguments(args);
                // The dialog is not cancelable. onTermsEvent closes it and resumes the purchase if
                // the terms were agreed.
                termsDialog.show(getActivity().getSupportFragmentManager(), "termsDialog");
            } else {

                progressFragment = new ProgressFragment();
                if (progressFragment != null && !progressFragment.isVisible()) {
                    try {
                        // Any failure to show the dialog is swallowed, so purchasePlan still runs.
                        progressFragment.show(getActivity().getSupportFragmentManager(), "confirmDialog");
                    } catch (Exception e) {
                    }
                }
                // This buys selPlan. Every caller passes selPlan as selectedPlan, so it is the
                // same plan.
                purchasePlan();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from onResume to onPause, so only a resumed page receives card and
        // terms events.
        Core.instance.bus.register(this);
    }

    public void purchasePlan() {
        if (selPlan != null) {
            // The steps run in order: buy, then fetch the current user, and only after both
            // succeed request a sync, post MembershipPurchasedEvent and thank the user.
            Core.instance.syncHelper.buyMembership(selPlan, new SyncCallback<Boolean>() {
                public void onFinishSync(Boolean result) {
                    Core.instance.syncHelper.fetchCurrentUser(new SyncCallback<User>() {
                        @Override
                        public void onFinishSync(User appUser) {
                            Core.instance.requestSync();
                            Core.instance.bus.post(new PlanViewFragment.SimplePlanFragment.MembershipPurchasedEvent());
                            Toast.makeText(Core.instance, "Thank you for your purchase", Toast.LENGTH_SHORT).show();
                            try {
                                if (progressFragment != null && progressFragment.getDialog() != null)
                                    progressFragment.getDialog().cancel();
                            } catch (Exception ignore) {
                            }
                        }

                        @Override
                        public void onError(RetrofitError retrofitError) {
                            try {
                                // A failure at either step closes the dialog and shows the error
                                // text. Exceptions from cancel are ignored, so the toast still
                                // appears.
                                if (progressFragment != null && progressFragment.getDialog() != null)
                                    progressFragment.getDialog().cancel();
                            } catch (Exception ignore) {
                            }
                            Toast.makeText(Core.instance, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                public void onError(RetrofitError retrofitError) {
                    try {
                        if (progressFragment != null && progressFragment.getDialog() != null)
                            progressFragment.getDialog().cancel();
                    } catch (Exception ignore) {
                    }
                    Toast.makeText(Core.instance, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Core.instance.bus.unregister(this);
    }

    @Subscribe
    public void onCardScanned(CardScannedEvent event) {
        // Every resumed page of the pager hears the event; only the page whose Buy started this card entry goes on.
        if (!cardRequested) return;
        // Cleared first so that a second CardScannedEvent does not resume the same purchase twice.
        cardRequested = false;
        if (progressFragment != null && progressFragment.getDialog() != null)
            progressFragment.getDialog().cancel();

        Toast.makeText(Core.instance, event.message, Toast.LENGTH_LONG).show();
        // The same plan is retried once a card is stored, so the flow continues without another tap.
        if (event.scanned) purchaseSelectedPlan(selPlan);
    }

    @Subscribe
    public void onTermsEvent(TermsFragment.TermsAgreedEvent event) {
        // A page where no plan has been picked ignores the terms result.
        if (selPlan == null) return;
        if (event.type.equals(TermsAndConditions.Type.MEMBERPURCHASE)) {
            if (termsDialog != null && termsDialog.getDialog() != null) {
                termsDialog.getDialog().cancel();
            }
            // A refusal only closes the dialog. On agreement the acceptance is saved locally first
            // and then sent to the backend. The purchase resumes only after the backend reports
            // success, and a failure is only logged.
            if (event.status) {
                Core.instance.user.memberPurchaseTerm = true;
                Core.instance.user.save();
                Core.instance.getRestService(BackendAdapter.class).userAcceptTerm(Core.instance.user.id, event.type.name(), new Callback<SimpleResponse>() {
                    @Override
                    public void success(SimpleResponse simpleResponse, Response response) {
                        purchaseSelectedPlan(selPlan);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e("Error saving user configuration", error);
                    }
                });
            }
        }
    }

    /**
     * Bus event for a tap on a plan row: the tapped group's full plan list and the index of the
     * tapped plan within it.
     */
    public static class OnPlanViewClick {
        public int position;
        public List<Plan> plans;

        public OnPlanViewClick(List<Plan> plans, int position) {
            this.position = position;
            this.plans = plans;
        }
    }

    /**
     * Lists one row per membership group, and each row builds its own plan rows with Buy buttons
     * that call back into the enclosing fragment.
     */
    public class MembershipGroupAdapter extends ArrayAdapter<MembershipGroup> {

        /**
         * Kept parallel to the adapter's items, so entry i holds the plans of group i, because
         * refresh adds a group and its list together.
         */
        private List<List<Plan>> membershipGroupPlans;

        /**
         * getView injects into the adapter itself, so this field and plans point at the most
         * recently built row.
         */
        @InjectView(R.id.name)
        GlofoxTextView name;

        @InjectView(R.id.plans)
        LinearLayout plans;

        /**
         * Collects plans that have no group, shown under the name General.
         */
        private MembershipGroup emptyGroup = new MembershipGroup();

        private Core core;
        private Membership membership;

        public MembershipGroupAdapter(Core core, Membership membership) {
            super(core, android.R.layout.simple_list_item_1);
            this.core = core;
            this.membership = membership;

            emptyGroup.name = "General";
            emptyGroup.id = "empty";

            refresh();
        }

        public void refresh() {

            // Example: plans A (group G1), B (no group) and C (G1) give the items [G1, General]
            // and the lists [[A, C], [B]]. Groups are matched through getPosition, which compares
            // items with equals.
            List<Plan> planList = core.getDao(Plan.class).queryForEq("membership_id", this.membership.id);
            membershipGroupPlans = new ArrayList<>();

            for (Plan p : planList) {
                MembershipGroup group = p.membershipGroup;
                if (group == null) group = emptyGroup;

                int position = getPosition(group);
                // A result of -1 means the group is new. It is appended to both the items and
                // membershipGroupPlans, which keeps their indices aligned.
                if (position == -1) {
                    add(group);
                    membershipGroupPlans.add(new ArrayList<Plan>());
                    position = getPosition(group);
                }

                List<Plan> membershipGroupPlanList = membershipGroupPlans.get(position);
                if (membershipGroupPlanList == null) {
                    membershipGroupPlanList = new ArrayList<>();
                    membershipGroupPlans.add(membershipGroupPlanList);
                }

                membershipGroupPlanList.add(p);
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.membership_group, parent, false);
            ButterKnife.inject(this, view);

            MembershipGroup group = getItem(position);

            // The group header is hidden when only one group exists, for example when no plan has
            // a group.
            if (getCount() > 1) {
                name.setText(group.name);
            } else {
                name.setVisibility(View.GONE);
            }

            // Looking the group up again by getPosition takes its plans from the list aligned with
            // it.
            final List<Plan> membershipPlans = membershipGroupPlans.get(getPosition(group));

            for (int i = 0; i < membershipPlans.size(); i++) {
                final Plan p = membershipPlans.get(i);
                View planView = inflater.inflate(R.layout.membership_plan_row, plans, false);
                // This local variable shadows the adapter's header field and labels the plan row.
                GlofoxTextView name = (GlofoxTextView) planView.findViewById(R.id.name);
                name.setLight();
                Button buyBtn = (Button) planView.findViewById(R.id.buttonBuy);

                String desc = p.name + "\n";

                if (p.name != null)
                    name.setText(p.name);

                // The button shows the last amount that applies: a subscription amount wins over
                // an upfront fee, which wins over a single price. For example, a price of 20 with
                // a subscription of 10 shows 10 on the button, while desc lists both.
                if (p.price != null && p.price > 0) {
                    desc += "One single payment of " + format.format(p.price);
                    buyBtn.setText(format.format(p.price));
                }

                if (p.upfrontFee != null && p.upfrontFee > 0) {
                    desc += "One off payment of " + format.format(p.upfrontFee);
                    buyBtn.setText(format.format(p.upfrontFee));
                }

                if (p.subscriptionPlan != null) {
                    // Appends the formatted amount followed by "every", intervalCount and
                    // interval, separated by spaces.
                    desc += format.format(p.subscriptionPlan.amount) + " every " + p.subscriptionPlan.intervalCount + " " + p.subscriptionPlan.interval;
                    buyBtn.setText(format.format(p.subscriptionPlan.amount));
                }

                name.setText(desc);

                buyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plan is stored so that the card and terms callbacks can resume this
                        // purchase.
                        selPlan = p;
                        purchaseSelectedPlan(selPlan);
                    }
                });
                // A tap on the row (not on its Buy button) opens the plans' pager at this plan.
                final int index = i;
                planView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        core.bus.post(new OnPlanViewClick(membershipPlans, index));
                    }
                });
                plans.addView(planView);
            }

            return view;
        }
    }
}
