/*
 * Styles a button when it is inflated. The background takes the colour that Color.getById resolves
 * from the action_button string resource. The label set in the layout is then replaced by its
 * LocaleManager translation.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class ActionButton extends Button {

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set up the button color
        int bgColor = Color.getById(getResources().getString(R.string.action_button));
        this.setBackgroundColor(bgColor);

        // Translate and display text
        String text = (String) this.getText();
        String translation = LocaleManager.translate(text);
        this.setText(translation);
    }
}
