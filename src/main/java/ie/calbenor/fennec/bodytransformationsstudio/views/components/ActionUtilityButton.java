/*
 * Button whose only added behaviour is to replace its layout label, once during construction, with
 * the LocaleManager translation of that label; it leaves colours untouched.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class ActionUtilityButton extends Button {

    public ActionUtilityButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Translate and display text
        String text = (String) this.getText();
        String translation = LocaleManager.translate(text);
        this.setText(translation);
    }
}
