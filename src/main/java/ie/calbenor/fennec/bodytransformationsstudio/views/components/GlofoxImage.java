package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.utis.AssetLoader;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Transformations.CircleTransformation;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Transformations.RoundTransformation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Image view that loads a URL with Picasso and, if that fails, falls back to the asset named by
 * its tag, shown plain, as a circle, or with rounded corners.
 */
public class GlofoxImage extends ImageView {

    // used for setting the image when loading
    public static Drawable pHolder = null;
    /**
     * Names preloaded by preloadAllAssets.
     */
    public static String[] staticAssets = {"placeholder", "form_bg", "list_bg", "profile_bg",
            "profile_bg_header", "background", "form_header_logo"};

    public GlofoxImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads img cropped to fill the view; if that load fails, loads the tag's asset from the asset
     * base path instead.
     */
    public void setImage(String img) {
        // default the tag to the placeholder asset
        if (this.getTag() == null)
            this.setTag("placeholder");

        // compose asset url for this id
        final String awsPath = AssetLoader.basePath + getTag() + ".png";

        // crop to fill the view
        this.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // try to load the given image
        final GlofoxImage image = this;

        Core.picasso.load(img).placeholder(pHolder).fit().centerCrop().into(this, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // fall back to the asset for this tag
                Core.picasso.load(awsPath).placeholder(pHolder).fit().centerCrop().into(image);
            }
        });
    }

    /**
     * Same as setImage, except that both the first image and the fallback are cut to a circle.
     */
    public void setCircleImage(String img) {
        // default the tag to the placeholder asset
        if (this.getTag() == null)
            this.setTag("placeholder");

        // compose asset url for this id
        final String awsPath = AssetLoader.basePath + getTag() + ".png";

        // crop to fill the view
        this.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // try to load the given image
        final GlofoxImage image = this;

        Core.picasso.load(img).fit().placeholder(pHolder).transform(new CircleTransformation()).
                centerCrop().into(this, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // fall back to the asset for this tag
                Core.picasso.load(awsPath).fit().placeholder(pHolder).
                        transform(new CircleTransformation()).centerCrop().into(image);
            }
        });
    }

    /**
     * Same as setImage, except that both the first image and the fallback use
     * RoundTransformation(20, 0).
     */
    public void setRoundImage(String img) {
        // default the tag to the placeholder asset
        if (this.getTag() == null)
            this.setTag("placeholder");

        // compose asset url for this id
        final String awsPath = AssetLoader.basePath + getTag() + ".png";

        // crop to fill the view
        this.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // try to load the given image
        final GlofoxImage image = this;

        Core.picasso.load(img).fit().placeholder(pHolder).
                transform(new RoundTransformation(20, 0)).centerCrop().into(this,
                new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // fall back to the asset for this tag
                        Core.picasso.load(awsPath).fit().placeholder(pHolder).
                                transform(new RoundTransformation(20, 0))
                                .centerCrop().into(image);
                    }
                });
    }

    /**
     * Fetches the asset into Picasso's cache; the "placeholder" asset is also downloaded into
     * pHolder on a background thread.
     */
    public static void preloadAsset(String asset) {
        // compose path
        final String awsPath = AssetLoader.basePath + asset + ".png";

        // preload
        Core.picasso.load(awsPath).fetch();

        // if we're preloading the placeholder, set here
        if ("placeholder".equals(asset))
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Written from the worker thread with no synchronisation, so the UI thread
                        // may see it only after some delay.
                        pHolder = drawableFromUrl(awsPath);
                    } catch (IOException e) {
                        Timber.e("Error downloading placeholder " + e.getMessage());

                    }
                    return null;
                }
            }.execute();
    }

    /**
     * Blocking download, so it must not run on the main thread.
     */
    public static Drawable drawableFromUrl(String url) throws IOException {
        Timber.d("PATHWS " + url);
        Bitmap bitmap;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.connect();
        InputStream input = connection.getInputStream();

        bitmap = BitmapFactory.decodeStream(input);
        input.close();
        connection.disconnect();
        // If decodeStream cannot decode the data, the bitmap is null and gets wrapped anyway.
        return new BitmapDrawable(bitmap);
    }

    /**
     * Starts a load for every static asset, but only once a namespace has been set; with an empty
     * namespace it does nothing.
     */
    public static void preloadAllAssets() {
        // make sure to preload only if namespace was set
        if (Core.instance.namespace.isEmpty())
            return;

        // load assets
        for (String s : staticAssets)
            preloadAsset(s);
    }
}
