/*
 * Activity hosting the profile screens in a single container, switching fragments in response to
 * events received on the core bus between onCreate and onDestroy. The main profile fragment is the
 * root; card, membership and transaction screens replace it on the back stack, and a purchased
 * membership pops back to it. It also starts card entry and the camera for results, turns an
 * entered card into a Stripe card for a token request, posts unsynced payment methods, and reports
 * outcomes as CardScannedEvent. The static card helpers take their Core or Activity as a parameter
 * so they run without a ProfileView instance.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.events.PhotoTakenEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.RequestPhotoEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.PaymentMethodEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.CardScannedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.PaymentMethod;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.PersistenceHelper;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxBackground;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Card;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipPurchase;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MyMembership;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Notifications;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.PlanViewFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Profile;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.TransactionDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Transactions;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.File;

import javax.inject.Inject;

import retrofit.RetrofitError;

import timber.log.Timber;

public class ProfileView extends InjectedActivity{
    @InjectView(R.id.background)
    GlofoxBackground background;
    /**
     * Target file for the camera capture; set in onPhotoRequest and read when the camera result
     * arrives, so it holds the location of the latest request.
     */
    private File photo;

    @Inject
    TransactionDetail transactionDetailFragment;
    @Inject
    Profile profileMain;
    @Inject
    Notifications notificationFragment;
    @Inject
    Card cardFragment;
    @Inject
    MyMembership myMembershipFragment;
    @Inject
    MembershipPurchase purchaseMembershipFragment;

    /**
     * Request code for card entry, passed to startCardScan and matched in onActivityResult.
     */
    private final int CARD_REQUEST=1;
    private final int PHOTO_REQUEST=2;

    @Inject
    Core core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        // From here until onDestroy the @Subscribe methods below receive bus events.
        core.bus.register(this);
        ButterKnife.inject(this);
        // The main profile fragment is the root and is not on the back stack; later screens
        // replace it with back-stack entries. A recreated activity gets its screens back from the
        // saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container,profileMain).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        core.bus.unregister(this);
    }

    @Subscribe
    public void onTransactionRowClickEvent(Transactions.TransactionRowClickedEvent event){
        // The injected detail fragment is reused, so its transaction must be set before each
        // replace.
        transactionDetailFragment.transaction= event.getTransaction();

        getSupportFragmentManager().beginTransaction()
                .addToBackStack("transactionsView")
                .replace(R.id.container, transactionDetailFragment).commit();
    }

    @Subscribe
    public void onLogout(Profile.OnSessionLogOutEvent event){
        // Shows a non-cancellable spinner while a background thread stores the namespace string
        // from resources into preferences, runs the persistence soft reset, logs the user out,
        // opens Splash and finishes this activity, dismissing the spinner last.
        final ProgressDialog pd = new ProgressDialog(this);
        final Intent i = new Intent(this,Splash.class);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Please wait...");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();
        Thread mThread = new Thread() {
            @Override
            public void run() {
                core.preferences.edit().putString("namespace", getString(R.string.namespace)).apply();
                PersistenceHelper.softReset();
                User.logout();
                startActivity(i);
                finish();
                pd.dismiss();
            }
        };
        mThread.start();

    }

    @Subscribe
    public void onCardClickEvent(Profile.OnCardClickEvent event){
        // Reuses the injected card fragment; pressing back pops this transaction and restores the
        // previous screen.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack("card")
                .replace(R.id.container, cardFragment).commit();

    }

    @Subscribe
    public void onCardScanPetition(ScanCardPetitionEvent event){
        startCardScan(this, CARD_REQUEST);
    }

    /**
     * Opens the card entry; the dashboard runs the same card flow, so it is shared from here.
     */
    public static void startCardScan(Activity activity, int requestCode){
        // Card entry requires expiry and CVV, and with the no-camera flag set card.io skips
        // scanning and goes straight to manual entry; the result returns through the caller's
        // onActivityResult with the given request code.
        Intent i = new Intent(activity, CardIOActivity.class);
        i.putExtra(CardIOActivity.EXTRA_APP_TOKEN, "YOUR_CARDIO_APP_TOKEN");
        i.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        i.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        i.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
        i.putExtra(CardIOActivity.EXTRA_NO_CAMERA, true);
        activity.startActivityForResult(i, requestCode);
    }

    @Subscribe
    public void onMyMembershipClickEvent(Profile.OnMyMembershipClickEvent event){
        getSupportFragmentManager().beginTransaction()
                .addToBackStack("myMembership")
                .replace(R.id.container, myMembershipFragment).commit();

    }

    @Subscribe
    public void onTransactionViewClick(Profile.OnTransactionClickEvent event){
        // Unlike the other screens, the transaction list is created fresh on each click.
        Fragment fragment = new Transactions();
        getSupportFragmentManager().beginTransaction()
                .addToBackStack("transactionsView")
                .replace(R.id.container, fragment).commit();

    }

    /**
     * The user purchased a membership plan
     */
    @Subscribe
    public void onMembershipPurchased(PlanViewFragment.SimplePlanFragment.MembershipPurchasedEvent event){

        /**
         * Clean the fragment stack
         */
        while(getSupportFragmentManager().popBackStackImmediate()){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Card results are processed whatever the result code; onCardResult decides only by
        // whether data is present.
        if (requestCode == CARD_REQUEST) {
            Timber.d("Credit card scanned "+resultCode);
            onCardResult(core, data);
        }else if(requestCode == 20){
            // The camera request made in onPhotoRequest uses code 20; only a successful capture
            // posts PhotoTakenEvent with the file chosen in that request.
            if(resultCode==RESULT_OK){
                Timber.d("Photo taken");
                core.bus.post(new PhotoTakenEvent(photo));
            }
        }
    }

    /**
     * A null intent posts a failed CardScannedEvent with the no-card message; otherwise the card
     * in the scan result goes to processCard.
     */
    public static void onCardResult(Core core, Intent data) {
            if(data!=null){
                processCard(core, (CreditCard)data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT));
            }else{
                core.bus.post(new CardScannedEvent(false,core.getString(R.string.no_card_added)));
            }
    }

    public static void processCard(final Core core, CreditCard c){
        // Copies number, expiry month, expiry year and CVV from the card.io result into a Stripe
        // card, which is then passed to syncHelper.fetchCardToken.
        com.stripe.android.model.Card card = new com.stripe.android.model.Card(c.cardNumber, c.expiryMonth, c.expiryYear, c.cvv);
        core.syncHelper.fetchCardToken(card, new SyncCallback<PaymentMethod>() {
            @Override
            public void onFinishSync(PaymentMethod paymentMethod) {


            }

            @Override
            public void onError(RetrofitError error) {
                // On failure the error text is both posted as a failed CardScannedEvent and shown
                // as a short toast using the application context.
                core.bus.post(new CardScannedEvent(false,"A unexpected error happened: "+error.getMessage()));
                Toast.makeText(core,error.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Subscribe
    public void onCardEvent(PaymentMethodEvent event){
        postCard(core, event);
    }

    /**
     * Only payment methods whose synced flag is false are sent; a synced one produces no event at
     * all. Success posts a positive CardScannedEvent, while failure is split into a network-error
     * message and one carrying the error text.
     */
    public static void postCard(final Core core, PaymentMethodEvent event){
        if(!event.method.synced){
            core.syncHelper.postCard(event.method, new SyncCallback<Boolean>() {
                @Override
                public void onFinishSync(Boolean b) {
                    core.bus.post(new CardScannedEvent(true,"Card successfully added."));
                }

                @Override
                public void onError(RetrofitError error) {

                    if(error.isNetworkError()){
                        core.bus.post(new CardScannedEvent(false,"Couldn't establish connection"));
                    }else{
                        core.bus.post(new CardScannedEvent(false,"Unexpected error happened: "+error.getMessage()));
                    }

                }
            });
        }

    }

    @Subscribe
    public void onPhotoRequest(RequestPhotoEvent event){
        // Stores the requested location first so the result handler can post it, then asks a
        // camera app to write the full image to that file.
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photo = event.location;
        i.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photo));
        startActivityForResult(i, 20);
    }

}
