/*
 * A label styled as a utility button: at construction it takes its background color from the
 * utility_button resource and its text color from utility_button_text, then swaps the layout text
 * for LocaleManager's translation.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class ThemeLabel extends GlofoxTextView {

    public ThemeLabel(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        int bgColor = Color.getById(resources.getString(R.string.utility_button));
        int fgColor = Color.getById(resources.getString(R.string.utility_button_text));

        setTextColor(fgColor);
        setBackgroundColor(bgColor);


        // The layout text must be plain, unstyled text for this cast.
        String txt = (String) getText();
        txt = LocaleManager.translate(txt);

        this.setText(txt);
    }
}
