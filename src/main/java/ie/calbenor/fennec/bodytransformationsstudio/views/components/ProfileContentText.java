/*
 * A themed text view that, at construction, sets its text color from the profile_text resource and
 * replaces the text from the layout with LocaleManager's translation of it.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class ProfileContentText extends GlofoxTextView {

    public ProfileContentText(Context context, AttributeSet attrs) {
        super(context, attrs);

        int textColor = Color.getById(getResources().getString(R.string.profile_text));
        setTextColor(textColor);

        // The cast needs the layout text to be plain, unstyled text.
        String txt = (String) getText();
        txt = LocaleManager.translate(txt);

        this.setText(txt);
    }
}
