/*
 * Image view whose background drawable is tinted by multiplying it with the colour named by the
 * info_button resource. paint runs during construction and again from setIcon, because a newly set
 * background carries no filter. When there is no background, paint does nothing.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class ClubInfoIcon extends ImageView {

    public ClubInfoIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void setIcon(Drawable drawable) {
        this.setBackground(drawable);
        paint();
    }

    public void paint() {
        int textColor = Color.getById(getResources().getString(R.string.info_button));
        Drawable background = this.getBackground();

        if(background != null)
            background.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }
}
