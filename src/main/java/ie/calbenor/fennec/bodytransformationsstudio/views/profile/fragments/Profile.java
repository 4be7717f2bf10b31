/*
 * Profile screen that inflates profile_main, binds its views and turns taps into event objects
 * posted on core's bus, so the actual navigation is left to whoever subscribes. The card,
 * transaction and membership rows are wired only when their Config flag reads "true". Logout and
 * close are always wired. core must be set, by injection or by the fallback in onCreate, before
 * onCreateView runs, because the Config lookups and every click handler use it.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.BarCodeView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

import java.io.File;

import javax.inject.Inject;

public class Profile extends Fragment {

    @Inject
    public Profile() {}

    /**
     * Filled by the members injector, but it can still be null when the framework recreates the
     * fragment, which onCreate covers.
     */
    @Inject
    Core core;
    @InjectView(R.id.add_card)
    View addCard;
    @InjectView(R.id.logout)
    FormButton logout;
    @InjectView(R.id.close)
    ProfileContentIcon close;
    @InjectView(R.id.transactions)
    View transactions;
    @InjectView(R.id.transactions_text)
    ProfileContentText transactionsText;
    @InjectView(R.id.card_icon)
    ProfileContentIcon cardIcon;
    @InjectView(R.id.my_membership_text)
    ProfileContentText membershipText;

    @InjectView(R.id.add_card_text)
    ProfileContentText cardText;

    @InjectView(R.id.my_membership_icon)
    ProfileContentIcon myMembershipIcon;

    @InjectView(R.id.transactions_icon)
    ProfileContentIcon transactionsIcon;

    @InjectView(R.id.my_membership)
    LinearLayout myMembership;

    @InjectView(R.id.barcodeView)
    BarCodeView barcodeView;



    private File photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus registration happens in onCreate; a fragment restored by the framework was not
        // injected, so it takes the application's core.
        if (core == null)
            core = (Core) getActivity().getApplicationContext();
        // Registration needs core, so it must come after the fallback above.
        core.bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_main, container, false);
        // Must run before any view field below is touched, since until then those fields are null.
        ButterKnife.inject(this, view);

        membershipText.setLight();
        cardText.setLight();
        transactionsText.setLight();

        // Boolean.valueOf yields true only for "true" in any letter case. A missing or different
        // value leaves the card and transaction rows unwired and at the visibility the layout
        // gives them.
        if (Boolean.valueOf(Config.getValue(core, "stripe_payment", "enabled"))){
            addCard.setVisibility(View.VISIBLE);
            addCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    core.bus.post(new OnCardClickEvent());
                }
            });

            transactions.setVisibility(View.VISIBLE);
            transactions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    core.bus.post(new OnTransactionClickEvent());
                }
            });
        }

        // The same flag rule as above, read from the booking key, controls the membership row.
        if (Boolean.valueOf(Config.getValue(core, "booking", "enabled"))){
            myMembership.setVisibility(View.VISIBLE);
            myMembership.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    core.bus.post(new OnMyMembershipClickEvent());
                }
            });

        }

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                core.bus.post(new Profile.OnSessionLogOutEvent());
            }
        });

        // Hidden in every case, and nothing in this class shows it again.
        barcodeView.setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the host activity's back handling instead of finishing the activity.
                Profile.this.getActivity().onBackPressed();
            }
        });
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs, so nothing is reloaded when the fragment resumes.
        Log.d("Profile", "Resuming");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * These event classes carry no data, so subscribers tell them apart by type alone.
     */
    public static class OnSessionLogOutEvent {

    }

    public static class OnCardClickEvent {}

    public static class OnPurchaseMembershipClickEvent {}

    public static class OnMyMembershipClickEvent {}

    public static class OnTransactionClickEvent {}
}
