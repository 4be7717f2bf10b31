/*
 * Image view for event cells whose background drawable is multiplied by the event_cell_text
 * colour, the same colour EventCellText uses. setIcon installs a new background with
 * setBackgroundDrawable and then calls paint again, because the new drawable has no filter.
 * Without a background, paint leaves the view unchanged.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class EventCellIcon extends ImageView {

    public EventCellIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void setIcon(Drawable drawable) {
        this.setBackgroundDrawable(drawable);
        paint();
    }

    public void paint() {
        int textColor = Color.getById(getResources().getString(R.string.event_cell_text));
        Drawable background = this.getBackground();

        if(background != null)
            background.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }
}
