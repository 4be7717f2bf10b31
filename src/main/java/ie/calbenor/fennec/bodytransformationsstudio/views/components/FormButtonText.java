/*
 * Button that only sets its text colour from form_button_text and translates its layout label
 * through LocaleManager. Its background stays as the layout or platform default provides it.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class FormButtonText extends Button {

    public FormButtonText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get text color
        int textColor = Color.getById(getResources().getString(R.string.form_button_text));

        // Set the colors
        this.setTextColor(textColor);

        // Translate and display text
        String text = (String) this.getText();
        String translation = LocaleManager.translate(text);
        this.setText(translation);
    }
}
