/*
 * Header label built on GlofoxTextView. During construction it applies the font named by the
 * font_regular resource through setCustomFont and colours the text from dashboard_text. It then
 * replaces the layout text with the LocaleManager translation.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class DashboardHeaderText extends GlofoxTextView {

    public DashboardHeaderText(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        // Get text color
        int textColor = Color.getById(res.getString(R.string.dashboard_text));
        // The font is chosen by a name looked up as a string resource, so it can be changed
        // through resources without touching this class.
        setCustomFont(getContext(), res.getString(R.string.font_regular));

        // Set the colors
        this.setTextColor(textColor);

        // Translate and display text
        String text = (String) this.getText();
        String translation = LocaleManager.translate(text);
        this.setText(translation);
    }
}
