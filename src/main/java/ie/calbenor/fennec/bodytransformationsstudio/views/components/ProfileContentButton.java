/*
 * A Button whose text color is set once at construction: the profile_text string resource holds a
 * color id, and Color.getById turns it into the color int.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class ProfileContentButton extends Button {

    public ProfileContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        int textColor = Color.getById(getResources().getString(R.string.profile_text));
        setTextColor(textColor);
    }
}
