/*
 * An ImageView used as a separator: at construction its background is filled with the color whose
 * id is held in the profile_content string resource, looked up through Color.getById.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class ProfileContentSeparator extends ImageView {

    public ProfileContentSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);

        int bgColor = Color.getById(getResources().getString(R.string.profile_content));
        setBackgroundColor(bgColor);
    }

}
