/*
 * Event cell label built on GlofoxTextView. It applies the font_regular font through
 * setCustomFont, takes its text colour from event_cell_text and shows the LocaleManager
 * translation of its layout text. All of this happens once, in the constructor.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class EventCellText extends GlofoxTextView {

    public EventCellText(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        // Get text color
        int textColor = Color.getById(res.getString(R.string.event_cell_text));
        setCustomFont(getContext(), res.getString(R.string.font_regular));

        // Set the colors
        this.setTextColor(textColor);

        // Translate text
        String text = (String) this.getText();
        String translation = LocaleManager.translate(text);
        this.setText(translation);
    }
}
