/*
 * The top bar's text view: at construction it asks the base class for the font named by the
 * font_light resource, applies the topbar_text and topbar colors to text and background, and
 * replaces the layout text with its LocaleManager translation.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class TopBarText extends GlofoxTextView {


    public TopBarText(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        int fgColor = Color.getById(resources.getString(R.string.topbar_text));
        int bgColor = Color.getById(resources.getString(R.string.topbar));

        setCustomFont(getContext(), resources.getString(R.string.font_light));
        setTextColor(fgColor);
        setBackgroundColor(bgColor);

        String txt = (String) getText();
        txt = LocaleManager.translate(txt);

        this.setText(txt);
    }
}
