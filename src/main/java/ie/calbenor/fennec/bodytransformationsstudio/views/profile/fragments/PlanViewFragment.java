/*
 * Lets a user page through membership plans and buy one. PlanViewFragment receives a list of plan
 * codes and a start position, loads each Plan through Core's DAO and hands the plans to
 * PlanAdapter. PlanAdapter creates one SimplePlanFragment per page, carrying only the plan code.
 * Each page reloads its Plan and shows its name and prices. Its buy button routes the user to
 * sign-in, a card scan request, the member purchase terms or a confirmation dialog. Confirming
 * buys the membership, re-fetches the current user and posts MembershipPurchasedEvent on Core's
 * bus. Terms and card results come back as bus events.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import ie.calbenor.fennec.bodytransformationsstudio.models.Plan;
import ie.calbenor.fennec.bodytransformationsstudio.models.TermsAndConditions;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ConfirmationFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ProgressFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.TermsFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class PlanViewFragment extends Fragment
{
    @InjectView(R.id.pager) ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Core.instance.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.profile_pager, container, false);
        // Arguments are required: a List of plan codes under plans, and a page index under
        // position, which reads as 0 when absent.
        List<String> plans = (List<String>) getArguments().getSerializable("plans");
        int position = getArguments().getInt("position");

        ArrayList<Plan> planList = new ArrayList<>();
        for (String planCode : plans)
        {
            // queryForId may return null for an unknown code; that null plan then throws in
            // PlanAdapter.getItem at planList.get(i).code.
            Plan p = Core.instance.getDao(Plan.class).queryForId(planCode);
            planList.add(p);
        }

        ButterKnife.inject(this, view);
        // Pages are child fragments of this fragment, so they belong to its fragment manager and
        // not to the activity's.
        pager.setAdapter(new PlanAdapter(getChildFragmentManager(), planList));
        // Opens on the requested page. With three codes and position 2, the pager starts on the
        // third plan.
        pager.setCurrentItem(position);

        return view;
    }

    /**
     * One page of the pager, which shows one plan and drives its purchase. It stays registered on
     * the bus from onCreate to onDestroy and reuses one progress dialog for both the purchase and
     * the card request.
     */
    public static class SimplePlanFragment extends Fragment
    {
        Plan plan;
        @InjectView(R.id.name) ProfileContentText name;
        @InjectView(R.id.price) GlofoxTextView price;
        @InjectView(R.id.upfrontFee) GlofoxTextView upfrontFee;
        @InjectView(R.id.subscription) GlofoxTextView subscription;
        @InjectView(R.id.buy) Button buy;

        /**
         * Created anew for each terms prompt so onTermsEvent can close the one currently shown.
         */
        TermsFragment termsDialog;
        ConfirmationFragment confirmFragment;
        /**
         * Built once per page and reused. It is shown under the tag progressDialog during a
         * purchase and under progress during a card request. Each completion path cancels its
         * dialog only if one exists.
         */
        ProgressFragment progressFragment = new ProgressFragment();

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Loads the page's plan by the code PlanAdapter stored under planId. onCreateView
            // reads plan fields without a null check, so the code must match a stored plan.
            plan = Core.instance.getDao(Plan.class).queryForId(getArguments().getString("planId", ""));

            confirmFragment = new ConfirmationFragment();
            confirmFragment.setListener(new ConfirmationFragment.ConfirmationListener()
            {
                @Override
                public void onConfirmed()
                {
                    // Made non-cancelable so the user cannot dismiss it while the purchase and the
                    // user refresh are running.
                    progressFragment.show(getChildFragmentManager(), "progressDialog");
                    progressFragment.setCancelable(false);
                    // Two calls run in sequence. The membership is bought first, its success
                    // callback then fetches the current user, and only after that fetch returns is
                    // MembershipPurchasedEvent posted.
                    Core.instance.syncHelper.buyMembership(plan, new SyncCallback<Boolean>()
                    {
                        @Override
                        public void onFinishSync(Boolean response)
                        {
                            Core.instance.syncHelper.fetchCurrentUser(new SyncCallback<User>()
                            {
                                @Override
                                public void onFinishSync(User user)
                                {
                                    Core.instance.bus.post(new MembershipPurchasedEvent());
                                    // getDialog is null when the progress fragment was never shown
                                    // or was already dismissed, so each close is guarded.
                                    if (progressFragment.getDialog() != null)
                                    {
                                        progressFragment.getDialog().cancel();
                                    }
                                }

                                @Override
                                public void onError(RetrofitError retrofitError)
                                {
                                    if (progressFragment.getDialog() != null)
                                    {
                                        progressFragment.getDialog().cancel();
                                    }
                                    // An error at either step closes the progress and shows the
                                    // error's message. No event is posted and nothing is retried.
                                    Toast.makeText(Core.instance,retrofitError.getMessage(),Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onError(RetrofitError error)
                        {
                            if (progressFragment.getDialog() != null)
                            {
                                progressFragment.getDialog().cancel();
                            }
                            Toast.makeText(Core.instance,error.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onCancelled()
                {

                }
            });
            // Registered once here and unregistered only on destroy, so the page still receives
            // card and terms events while paused.
            Core.instance.bus.register(this);
        }

        @Override
        public void onResume()
        {
            super.onResume();
            loadColors();
        }

        @Override
        public void onPause()
        {
            super.onPause();
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            Core.instance.bus.unregister(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.simple_plan_fragment, container, false);

            ButterKnife.inject(this,view);

            // The currency text becomes a literal prefix of the number pattern, so 12.5 prints as
            // that text followed by 12.50.
            String currency = Config.getCurrency(Core.instance);
            DecimalFormat formatter = new DecimalFormat(currency+"0.00");

            if (plan.name != null)
            {
                name.setText(plan.name);
                name.setBold();
            }

            // Price and upfront fee appear only when set and above zero. A null, zero or negative
            // value hides the view with GONE so it takes no space.
            if (plan.price != null && plan.price > 0)
            {
                price.setText(LocaleManager.translate("payment_of")+" "+formatter.format(plan.price));
                price.setLight();
            }
            else
            {
                price.setVisibility(View.GONE);
            }

            if (plan.upfrontFee != null && plan.upfrontFee > 0)
            {
                upfrontFee.setText(LocaleManager.translate("one_off_payment_of")+" "+formatter.format(plan.upfrontFee));
                upfrontFee.setLight();
            }
            else
            {
                upfrontFee.setVisibility(View.GONE);
            }

            if (plan.subscriptionPlan != null)
            {
                // Builds the amount, the translated word for every, the count and the interval, in
                // that order. An amount of 30 with intervalCount 1 prints the currency text and
                // 30.00, then the word, then 1, then the interval value.
                subscription.setText(formatter.format(plan.subscriptionPlan.amount)+" "+LocaleManager.translate("every")+" "+plan.subscriptionPlan.intervalCount+" "+plan.subscriptionPlan.interval);
                subscription.setLight();
            }
            else
            {
                subscription.setVisibility(View.GONE);
            }

            buy.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A purchase proceeds with a stored payment method, or without one when the
                    // plan is free; a null price still needs a card.
                    if (Core.instance.user != null && (Core.instance.user.paymentMethod != null || (plan.price != null && plan.price == 0)))
                    {
                        // Terms are needed only when a MEMBERPURCHASE term exists and the user has
                        // not yet accepted one. With no such term, the confirmation shows
                        // directly.
                        TermsAndConditions term = TermsAndConditions.getTermByType(TermsAndConditions.Type.MEMBERPURCHASE, Core.instance);
                        if (!Core.instance.user.memberPurchaseTerm && term != null)
                        {
                            // The user cannot cancel the terms dialog, and the answer arrives
                            // through onTermsEvent. After agreeing, the user taps buy again, and
                            // the flag now routes to the confirmation.
                            termsDialog = new TermsFragment();
                            termsDialog.setCancelable(false);
                            Bundle args = new Bundle();
                            args.putSerializable("type", TermsAndConditions.Type.MEMBERPURCHASE);
                            termsDialog.setArguments(args);
                            termsDialog.show(getActivity().getSupportFragmentManager(), "termsDialog");
                        }
                        else
                        {
                            confirmFragment.show(getActivity().getSupportFragmentManager(), "confirmDialog");
                        }
                    }
                    else if(Core.instance.user == null)
                    {
                        // A signed-out user is sent to the authentication screen, and nothing else
                        // happens on this tap.
                        Intent intent = new Intent(getActivity(), AuthenticationView.class);
                        startActivity(intent);
                    }
                    else
                    {
                        // Reached when the user is signed in with no stored payment method and the
                        // price is non-zero or null. The page shows progress and asks over the bus
                        // for a card to be scanned, and onCardScanned closes that progress.
                        progressFragment.show(getChildFragmentManager(), "progress");
                        Core.instance.bus.post(new ScanCardPetitionEvent());
                    }

                }
            });

            return view;
        }

        public void loadColors()
        {

        }

        @Subscribe
        public void onCardScanned(CardScannedEvent event)
        {
            // Ends the card wait started by the buy button, then shows the event's message in a
            // long toast.
            if (progressFragment.getDialog() != null)
            {
                progressFragment.getDialog().cancel();
            }
            Toast.makeText(Core.instance,event.message,Toast.LENGTH_LONG).show();
        }

        @Subscribe
        public void onTermsEvent(TermsFragment.TermsAgreedEvent event)
        {
            // Terms events of other types are ignored, so this page reacts only to the member
            // purchase terms.
            if (event.type.equals(TermsAndConditions.Type.MEMBERPURCHASE))
            {
                if (termsDialog != null && termsDialog.getDialog() != null)
                {
                    termsDialog.getDialog().cancel();
                }

                // Agreement is stored locally first and then sent to the backend. A backend
                // failure is only logged and the local flag stays true. A refusal only closes the
                // dialog.
                if (event.status)
                {
                    Core.instance.user.memberPurchaseTerm = true;
                    Core.instance.user.save();

                    Core.instance.getRestService(BackendAdapter.class).userAcceptTerm(Core.instance.user.id, event.type.name(), new Callback<SimpleResponse>()
                    {
                        @Override
                        public void success(SimpleResponse simpleResponse, Response response)
                        {

                        }

                        @Override
                        public void failure(RetrofitError er)
                        {
                            Timber.e("Error saving user configuration", er);
                        }
                    });
                }
            }
        }

        /**
         * Posted on the bus after both the purchase and the user fetch succeed. It carries no
         * data.
         */
        public static class MembershipPurchasedEvent
        {

        }
    }

    /**
     * Feeds the pager one SimplePlanFragment per plan in list order. Each page gets only the plan
     * code and loads the Plan itself.
     */
    public static class PlanAdapter extends FragmentPagerAdapter
    {
        List<Plan> planList;
        public PlanAdapter(FragmentManager fm, List<Plan> plans)
        {
            super(fm);
            planList = plans;
        }

        @Override
        public Fragment getItem(int i)
        {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so each page is created once and then kept by the fragment manager.
            Fragment fragment = new SimplePlanFragment();
            Bundle extras = new Bundle();
            extras.putString("planId",planList.get(i).code);
            fragment.setArguments(extras);
            return fragment;
        }

        @Override
        public int getCount()
        {
            // One page per code passed in, including codes that matched no plan.
            return planList.size();
        }
    }
}
