/*
 * Lists the purchase options of one product and drives a buy button owned by the caller from the
 * row the user toggles on. getView labels each row with its description, or the product name when
 * there is none, and formats its price with the configured currency. It wires the row's toggle to
 * set the shared selected field and to restyle the buy button. A click on the buy button leads to
 * sign-in, a card-scan request or buy(). buy() asks for confirmation, shows a progress dialog and
 * calls the backend's buyProduct with the user's credentials. The buy button stays disabled while
 * a purchase is pending and is enabled again on cancel, answer or failure.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.adapters;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewAnimator;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.ProductBuyResponse;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.store.models.Presentation;
import ie.calbenor.fennec.bodytransformationsstudio.store.views.BuyConfirmation;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ConfirmationFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ProgressFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class PresentationAdapter extends BaseAdapter {
    /**
     * Must be an Activity, since it inflates rows, starts the sign-in screen for a result and
     * supplies the fragment manager for the success screen.
     */
    private final Activity context;
    /**
     * A copy of the collection passed in, so later changes to the caller's collection do not
     * change the rows.
     */
    private List<Presentation> presentations;
    /**
     * The presentation toggled on, or null; every row's toggle listener writes it and the buy
     * button's click handler reads it.
     */
    private Presentation selected;
    private int selectedIndex;
    private LayoutInflater inflater;
    private Button buttonBuyCourse;
    private ListView detailView;
    private ListView listView;
    /**
     * Support fragment manager used for the confirmation and progress dialogs; the success screen
     * goes through the activity's framework fragment manager instead.
     */
    private FragmentManager fm;
    private ViewAnimator animatorSlider;
    /**
     * Rewritten by every getView call, so it holds only the price of the row built last.
     */
    private String price;

    /**
     * Points at the toggle of the row built last; each row's listener is attached through it at
     * build time.
     */
    ToggleButton toggleButton;

    SimpleDateFormat format;

    public PresentationAdapter(Activity context, Collection<Presentation> presentations, ViewAnimator slider, ListView listView, ListView detailView, Button buttonBuyCourse, FragmentManager fm) {
        this.animatorSlider = slider;
        format = new SimpleDateFormat("EEE, MMM d");

        this.context = context;
        this.presentations = new ArrayList<>(presentations);
        this.detailView = detailView;
        this.buttonBuyCourse = buttonBuyCourse;
        this.listView = listView;
        this.fm = fm;
    }

    @Override
    public int getCount() {
        // Returns zero instead of throwing when the list is null.
        return presentations != null ? presentations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return presentations.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position rather than the
        // presentation if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {


        // convertView is ignored and a new row is inflated on every call, so nothing carries over
        // from an earlier row view.
        View rootView = context.getLayoutInflater().inflate(R.layout.catalog_list_item, null);

        final Presentation presentation = presentations.get(position);

        GlofoxTextView label = (GlofoxTextView) rootView.findViewById(R.id.optionSchedule);
        Button timetable = (Button) rootView.findViewById(R.id.timetableButton);

        // Rows in this list never show a timetable button.
        timetable.setVisibility(View.GONE);
        toggleButton = (ToggleButton) rootView.findViewById(R.id.buyButton);

        label.setText(presentation.description != null && !presentation.description.isEmpty() ? presentation.description : presentation.product.name);
        label.setLight();

        // The price must not be null, since the p == 0 test unboxes it.
        Double p = presentation.price;

        // The currency text from Config is put in front of a two-decimal pattern, so a price of
        // 12.5 prints as that text followed by 12.50.
        DecimalFormat f = new DecimalFormat(Config.getCurrency(Core.instance) + "0.00");



        // Copied to a final local so the listener built below can read this row's position.
        final int index = position;

        // Only an exact zero price shows the translated free label instead of a number.
        if (p == 0) {
            price = LocaleManager.translate("free");
        } else {
            price = f.format(p);
        }
        toggleButton.setText(price);
        // Every row's listener writes the same selected field, so toggling a row on replaces any
        // earlier selection and toggling a row off clears it.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Rebuilds the rows, so the highlight set further down moves to the newly selected
                // row.
                notifyDataSetChanged();
                if (!b) {
                    selected = null;
                    buttonBuyCourse.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button_disabled)));
                } else {
                    selected = presentations.get(index);
                    buttonBuyCourse.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button)));
                }

                // Repeats the colour choice just made and also sets the enabled state and the
                // label: buy while a row is selected, select otherwise.
                if (selected != null) {
                    buttonBuyCourse.setEnabled(true);
                    buttonBuyCourse.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button)));
                    buttonBuyCourse.setText(LocaleManager.translate("buy"));
                } else {
                    buttonBuyCourse.setEnabled(false);
                    buttonBuyCourse.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button_disabled)));
                    buttonBuyCourse.setText(LocaleManager.translate("select"));
                }
            }
        });
        // The ids are compared by reference; selected is always an item of this list, so it
        // matches its own row.
        if (selected != null && selected.id == presentations.get(index).id) {
            Timber.d("Toggled on selected -> " + position);
            toggleButton.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button)));
        } else {
            toggleButton.setBackgroundColor(Color.getById(Core.instance.getString(R.string.action_button_disabled)));
        }


        // Every getView call replaces this listener; all versions act on the shared selected
        // field, so it does not matter which row set it last.
        buttonBuyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A signed-out user is sent to AuthenticationView. A signed-in user with no
                // payment method gets a ScanCardPetitionEvent on the bus instead of a purchase.
                if(Core.instance.user!= null){
                    if(Core.instance.user.paymentMethod != null){
                        // selected may be null here, and buy then opens the sign-in screen as
                        // well.
                        buy(selected);
                    }else{
                        Core.instance.bus.post(new ScanCardPetitionEvent());
                    }
                }else{
                    Intent intent = new Intent(Core.instance, AuthenticationView.class);
                    // Code 3 goes both into the extra and into the request, so the activity's
                    // onActivityResult sees code 3 when sign-in ends.
                    intent.putExtra("requestCode", 3);
                    context.startActivityForResult(intent, 3);
                }
            }
        });

        return rootView;
    }

    /**
     * Starts a purchase of the given presentation once the user confirms it; with null it opens
     * the sign-in screen with request code 3 instead.
     */
    private void buy(final Presentation presentation) {


        if (presentation != null) {
            // Disabled so a second purchase cannot start while the confirmation or the request is
            // open.
            buttonBuyCourse.setEnabled(false);


            final ConfirmationFragment fragment = new ConfirmationFragment();
            fragment.setListener(new ConfirmationFragment.ConfirmationListener() {
                @Override
                public void onConfirmed() {

                    final ProgressFragment progress = new ProgressFragment();
                    // Not cancelable, so the user cannot dismiss the progress dialog while the
                    // request runs.
                    progress.setCancelable(false);
                    progress.show(fm, "progress");


                    // Sends the product id, this presentation's id and the signed-in user's id and
                    // password, so Core.instance.user must still be set when the user confirms;
                    // Retrofit calls success or failure on the main thread.
                    Core.instance.getRestService(BackendAdapter.class).buyProduct(presentation.product.id, presentation.id, Core.instance.user.id, Core.instance.user.password, new Callback<ProductBuyResponse>() {
                        @Override
                        public void success(ProductBuyResponse productResponse, Response response) {
                            System.out.println(response);
                            Timber.d(response.getUrl());

                            // The progress fragment may have no dialog at this point, so the
                            // dialog is checked before it is cancelled.
                            if (progress.getDialog() != null) {
                                progress.getDialog().cancel();
                            }

                            // On a success flag from the backend, a BuyConfirmation screen with
                            // the purchase code and product name replaces the container content.
                            if (productResponse.success) {
                                BuyConfirmation boughtFragment = new BuyConfirmation(productResponse.purchaseCode, presentation.product.name);

                                // Uses the activity's framework fragment manager, not fm.
                                FragmentTransaction ft = context.getFragmentManager().beginTransaction();
                                ft.replace(R.id.container, boughtFragment, BuyConfirmation.class.getName());
                                // Adding to the back stack lets Back return to the content that
                                // was replaced.
                                ft.addToBackStack(BuyConfirmation.class.getName());

                                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                                ft.commit();
                            } else {
                                // A refused purchase shows the backend's reason instead.
                                Toast.makeText(Core.instance, productResponse.message, Toast.LENGTH_LONG).show();
                            }


                            // Re-enabled once the backend has answered, whether it confirmed or
                            // refused.
                            buttonBuyCourse.setEnabled(true);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Timber.d("Error from " + error.getUrl());
                            Timber.d("Response body " + error.getBody());

                            buttonBuyCourse.setEnabled(true);

                            if (progress.getDialog() != null) {
                                progress.getDialog().cancel();
                            }

                            // A network failure shows the translated no-connection text briefly;
                            // any other failure, such as an HTTP error status, shows the error's
                            // message for longer.
                            if (error.isNetworkError()) {
                                Toast.makeText(Core.instance, LocaleManager.translate("no_connection_error"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Core.instance, "A unexpected error occurred: " + error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }


                    });

                }

                @Override
                public void onCancelled() {
                    // Closing the confirmation without buying only enables the button again.
                    buttonBuyCourse.setEnabled(true);
                }

            });

            // Shown through the support fragment manager under the tag bookFragment.
            fragment.show(fm, "bookFragment");
        }else{
            Intent intent = new Intent(Core.instance, AuthenticationView.class);
            intent.putExtra("requestCode", 3);
            context.startActivityForResult(intent, 3);
        }


    }
}
