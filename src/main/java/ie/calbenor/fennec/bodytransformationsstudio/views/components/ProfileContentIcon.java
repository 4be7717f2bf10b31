/*
 * An ImageView whose background drawable is tinted with the profile_text color; paint runs at
 * construction and again after setIcon swaps the background, because a newly set drawable has no
 * color filter yet.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class ProfileContentIcon extends ImageView {

    public ProfileContentIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void setIcon(Drawable drawable) {
        setBackground(drawable);
        paint();

    }

    public void paint() {

        int bgColor = Color.getById(getResources().getString(R.string.profile_text));

        Drawable bg = getBackground();
        // A view with no background has nothing to tint, so the step is skipped.
        if (bg != null) {
            bg.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        }
    }
}
