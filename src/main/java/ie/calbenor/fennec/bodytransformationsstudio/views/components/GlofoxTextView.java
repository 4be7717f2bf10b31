/*
 * A TextView subclass that serves as the shared base of the app's themed text views; its three
 * constructors pass their arguments straight to TextView, so it inflates and draws like a plain
 * TextView.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

public class GlofoxTextView extends TextView {

    private static final String TAG = "TextView";
    private Resources resources;


    public GlofoxTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, which every subclass shown here chains to.
     */
    public GlofoxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GlofoxTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {

    }

    public boolean setCustomFont(Context ctx, String asset) {
        return true;
    }

    public void setBold() {

    }

    public void setMedium() {

    }

    public void setLight() {

    }

    public void setBlack() {

    }


}
