/*
 * Shows the signed-in user's stored payment card and lets them add it, remove it, or leave the
 * screen. onCreate takes the shared Core from the application and registers on its bus.
 * onCreateView binds the views, wires the buttons and draws the current state with refresh. Adding
 * a card only posts a ScanCardPetitionEvent, and the answers come back on the bus as
 * CardScannedEvent or PaymentMethodEvent. Removal goes through the sync helper's callback.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.PaymentMethodEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.CardScannedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.utis.RemoteAsset;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ProgressFragment;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class Card extends Fragment {

    Core core;

    @Inject
    public Card() {
    }

    @InjectView(R.id.card_container)
    View cardContainer;

    @InjectView(R.id.card_title)
    ProfileContentText title;

    @InjectView(R.id.card_digits)
    ProfileContentText cardDigits;

    @InjectView(R.id.add_card_button)
    ProfileContentButton addCard;

    @InjectView(R.id.card_icon)
    ProfileContentIcon cardIcon;

    @InjectView(R.id.remove_card)
    ProfileContentIcon removeCard;

    @InjectView(R.id.close_card)
    ProfileContentIcon closeCard;

    @InjectView(R.id.back_card)
    ProfileContentIcon backCard;

    ProgressFragment progressFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a Core. It supplies the bus, the sync helper and the user
        // whose card is shown.
        core = (Core) getActivity().getApplicationContext();

        // One dialog instance is reused by both add and remove. Because it is not cancelable, the
        // user cannot dismiss it, so only the callbacks or refresh close it.
        progressFragment = new ProgressFragment();
        progressFragment.setCancelable(false);
        // Registered once here and unregistered on destroy, so the card entry's result still
        // reaches this screen while it is paused.
        core.bus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate. Without it the bus would keep delivering events to
        // this destroyed fragment.
        core.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_stock, container, false);

        // Views must be bound before the listeners and refresh below touch them.
        ButterKnife.inject(this, view);

        addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays up until a CardScannedEvent arrives and onCardScannedEvent
                // closes it.
                progressFragment.show(getChildFragmentManager(), "progress");
                core.bus.post(new ScanCardPetitionEvent());
            }
        });

        removeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressFragment.show(getChildFragmentManager(), "progress");
                core.syncHelper.removeCard(new SyncCallback<Boolean>() {
                    @Override
                    public void onFinishSync(Boolean param) {
                        // getDialog is null when the dialog is not showing, so the check guards
                        // the cancel.
                        if(progressFragment.getDialog() != null)
                            progressFragment.getDialog().cancel();
                        refresh();
                        Toast.makeText(core, "Card deleted.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        if(progressFragment.getDialog() != null)
                            progressFragment.getDialog().cancel();
                        if(error.isNetworkError()) {
                            Toast.makeText(core, "Couldn't establish connection.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(core, "Unexpected error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // Draws the initial state. It must run after binding, because refresh writes to
        // cardContainer, cardIcon and cardDigits.
        refresh();

        backCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }

    @Subscribe
    public void onCardEvent(PaymentMethodEvent event) {
        // Payment method events that are not marked synced leave the screen as it is.
        if (event.method.synced)
            refresh();
    }

    @Subscribe
    public void onCardScannedEvent(CardScannedEvent event) {
        if(progressFragment.getDialog() != null)
            progressFragment.getDialog().cancel();
        Toast.makeText(core, event.message, Toast.LENGTH_LONG).show();
    }

    private void refresh() {
        // Cancelling here ends any spinner left from add or remove, so every redraw also ends the
        // busy state.
        if(progressFragment != null && (progressFragment.getDialog() != null))
            progressFragment.getDialog().cancel();

        // With a payment method, the container shows the card icon and its lastDigits. Without
        // one, the whole container is set to GONE.
        if(core.user.paymentMethod != null) {
            Core.picasso.load(RemoteAsset.ICON_CARD.getFile(core)).fit().centerInside().into(cardIcon);
            cardContainer.setVisibility(View.VISIBLE);
            cardDigits.setText(core.user.paymentMethod.lastDigits);
        } else {
            cardContainer.setVisibility(View.GONE);
        }
    }

}
