/*
 * Text view built on GlofoxTextView. During construction it takes its text colour from the
 * dashboard_content resource and replaces its layout text with the LocaleManager translation.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class DashboardContentText extends GlofoxTextView {

    public DashboardContentText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get text color
        int textColor = Color.getById(getResources().getString(R.string.dashboard_content));

        // Set the colors
        this.setTextColor(textColor);

        // Translate and display text
        String text = (String) this.getText();
        String translation = LocaleManager.translate(text);
        this.setText(translation);
    }
}
