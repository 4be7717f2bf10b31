/*
 * Fills an image view with a remote background chosen by its tag. The constructor passes the
 * layout tag to setUpTag, which builds the asset URL and asks the shared Picasso instance to load
 * it cropped to fill the view. If the load fails, setUpTag installs a top-to-bottom gradient whose
 * two colours come from gradientForId. setUpTag is public, so calling it with another tag repeats
 * this process on the same view.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.AssetLoader;

import timber.log.Timber;

public class GlofoxBackground extends ImageView {

    public GlofoxBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        // get tag value
        String tag = (String) getTag();
        setUpTag(tag);
    }

    public void setUpTag(final String tag) {
        // compose asset url for this id
        final String awsPath = AssetLoader.basePath + tag + ".png";

        // crop to fill the view
        this.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // try to load
        Core.picasso.load(Uri.parse(awsPath)).fit().centerCrop().into(this, new Callback() {
            @Override
            public void onSuccess() {
                Timber.d("Image loaded for " + tag);
            }

            @Override
            public void onError() {
                // if fails, set up the gradient
                Timber.d("Setting up default gradient for " + tag);
                // The gradient is built only inside the failure callback, so a successful load
                // never shows it.
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        gradientForId(tag));
                gd.setCornerRadius(0f);
                setImageDrawable(gd);
            }
        });
    }

    private int[] gradientForId(String tag) {
        int[] colors;

        try {
            // Colour ids are the tag plus _top and _bottom, for example profile_bg_top and
            // profile_bg_bottom. If either lookup throws, the catch below uses a fixed pair of
            // colours instead.
            int topColor = Color.getById(tag + "_top");
            int bottomColor = Color.getById(tag + "_bottom");

            colors = new int[] { topColor, bottomColor };
        } catch (Exception e) {
            colors = new int[] { 0xFF616261, 0xFF131313 };
        }

        return colors;
    }
}
