/*
 * Shows one product from the local store: its name, description, three copies of its image and its
 * presentations. A front and a back face flip between each other, and a slider steps through
 * panels. The product id must come in the arguments under productId. Product.getById reads it
 * synchronously, so when this runs on the UI thread the content is filled in before onCreateView
 * returns. The buy button is set up first and depends only on whether Core has a user, and the
 * product must already have been stored by Product's load methods.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.animations.AnimationFactory;
import ie.calbenor.fennec.bodytransformationsstudio.store.adapters.PresentationAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.store.models.Product;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

import retrofit.RetrofitError;

import timber.log.Timber;

public class ProductDetail extends Fragment {

    @InjectView(R.id.title)
    GlofoxTextView title;

    @InjectView(R.id.listView)
    ListView listView;

    @InjectView(R.id.detailView)
    ListView detailView;

    @InjectView(R.id.text)
    GlofoxTextView text;

    @InjectView(R.id.imageFront)
    GlofoxImage image;

    @InjectView(R.id.imageBack)
    GlofoxImage imageBack;

    @InjectView(R.id.imageTimetable)
    GlofoxImage imageTimetable;

    @InjectView(R.id.bNavBack)
    Button bBack;

    @InjectView(R.id.bNavFront)
    Button bFront;

    @InjectView(R.id.buttonFront)
    Button buttonFront;

    @InjectView(R.id.buttonBackOption)
    Button buttonBackOption;

    @InjectView(R.id.buyCourse)
    Button buttonBuyCourse;

    @InjectView(R.id.flipper)
    ViewAnimator animatorFlip;

    @InjectView(R.id.slider)
    ViewAnimator animatorSlider;

    /**
     * Set when the product has been read; null until then.
     */
    Product product;

    /**
     * The inflated root, kept in a field and returned from onCreateView.
     */
    View view;

    Core core;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // catalog_item must contain every id the injector looks up, or inject throws on the next
        // line.
        view = inflater.inflate(R.layout.catalog_item, container, false);
        ButterKnife.inject(this, view);

        Animation slideInBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        Animation slideOutTop = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
        AnimationUtils.loadAnimation(getActivity(), R.anim.alpha);

        // CENTER_CROP fills each image view and cuts off what overflows, keeping the aspect ratio.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageBack.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageTimetable.setScaleType(ImageView.ScaleType.CENTER_CROP);

        title.setBold();
        text.setLight();

        // Set before any showNext, so every step of the slider slides in from the bottom and out
        // at the top.
        animatorSlider.setInAnimation(slideInBottom);
        animatorSlider.setOutAnimation(slideOutTop);

        // The disabled background is applied in both branches below; only the enabled state, the
        // text and the listener differ.
        buttonBuyCourse.setBackgroundResource(R.drawable.rounded_bottom_disabled);
        // With a user in Core the button starts disabled with the "select" text; without one it is
        // enabled, reads "Buy" and opens AuthenticationView.
        if (Core.instance.user != null) {
            buttonBuyCourse.setEnabled(false);
            buttonBuyCourse.setText(LocaleManager.translate("select"));
        } else {
            buttonBuyCourse.setEnabled(true);
            buttonBuyCourse.setText(LocaleManager.translate("Buy"));
            buttonBuyCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Core.instance, AuthenticationView.class);
                    i.putExtra("requestCode", 3);
                    // The activity starts it, so the result with request code 3 reaches the
                    // activity's onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(i, 3);
                }
            });
        }

        // Without "productId" this throws IllegalArgumentException.
        if (getArguments() != null && getArguments().containsKey("productId")) {
            final String productId = getArguments().getString("productId");

            // Without an attached activity nothing is loaded, and the layout is returned with only
            // the buy button set up.
            if (getActivity() != null) {
                core = (Core) getActivity().getApplication();
                // getById queries the local table and calls back on this thread before it returns.
                Product.getById(productId, new SyncCallback<Product>() {
                    @Override
                    public void onFinishSync(final Product data) {
                        // runOnUiThread runs the block at once when already on the UI thread and
                        // queues it otherwise, so views are touched only on that thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                product = data;
                                // data comes from getById and is null when no row has the id;
                                // these reads need a product that has already been stored.
                                title.setText(product.name);
                                text.setText(product.description);

                                // Receives the presentations together with the slider, both lists,
                                // the buy button and the child fragment manager, and becomes the
                                // adapter of listView.
                                PresentationAdapter presentationAdapter = new PresentationAdapter(
                                        getActivity(),
                                        product.presentations,
                                        animatorSlider,
                                        listView,
                                        detailView,
                                        buttonBuyCourse,
                                        getChildFragmentManager());
                                listView.setAdapter(presentationAdapter);

                                // All three images load the same URL, built by Product.getImage.
                                image.setRoundImage(product.getImage());
                                imageBack.setRoundImage(product.getImage());
                                imageTimetable.setRoundImage(product.getImage());


                                // Listeners are attached only after the product is read. Five
                                // controls flip animatorFlip left to right: buttonFront, image,
                                // imageBack, bBack and bFront. imageTimetable gets no listener.
                                buttonFront.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });

                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });

                                imageBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });

                                buttonBackOption.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Moves the slider to its next child using the slide
                                        // animations set earlier.
                                        animatorSlider.showNext();
                                    }
                                });

                                bBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });

                                bFront.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AnimationFactory.flipTransition(animatorFlip, AnimationFactory.FlipDirection.LEFT_RIGHT);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        Timber.e(error.getMessage());
                    }
                });
            }
        } else {
            throw new IllegalArgumentException("Must specify productId argument");
        }

        return view;
    }
}
