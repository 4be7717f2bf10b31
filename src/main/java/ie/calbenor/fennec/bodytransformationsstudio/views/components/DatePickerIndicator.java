/*
 * Image view whose background is filled with the action_button colour, the same resource
 * ActionButton uses for its background. It sets no image of its own.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class DatePickerIndicator extends ImageView {

    public DatePickerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set up the color
        int bgColor = Color.getById(getResources().getString(R.string.action_button));
        this.setBackgroundColor(bgColor);
    }
}
