/*
 * Form button that, during inflation, fills its background with the form_button colour and sets
 * its text to the form_button_text colour. It then replaces its layout label with the
 * LocaleManager translation. FormButtonText uses the same text colour but leaves the background
 * alone.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class FormButton extends Button {

    public FormButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        // Get button and text color
        int bgColor = Color.getById(res.getString(R.string.form_button));
        int textColor = Color.getById(res.getString(R.string.form_button_text));

        // Set the colors
        this.setTextColor(textColor);
        this.setBackgroundColor(bgColor);

        // Translate and display text
        String text = (String) this.getText();
        String translation = LocaleManager.translate(text);
        this.setText(translation);
    }
}
