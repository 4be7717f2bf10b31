/*
 * Image view that tints its foreground drawable with the dashboard_text colour using MULTIPLY,
 * once during construction. paint is public, so callers can apply the tint again after they change
 * the image. It does nothing when no image is set.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class DashboardHeaderIcon extends ImageView {


    public DashboardHeaderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void paint() {
        int textColor = Color.getById(getResources().getString(R.string.dashboard_text));
        Drawable image = this.getDrawable();

        if(image != null)
            image.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }

}
