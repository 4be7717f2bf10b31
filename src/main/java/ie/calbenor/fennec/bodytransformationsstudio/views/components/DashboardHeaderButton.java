/*
 * Header button that uses the dashboard_text colour twice: as its text colour and as a MULTIPLY
 * tint on the background drawable set in the layout. Its label is translated through
 * LocaleManager.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class DashboardHeaderButton extends Button {

    public DashboardHeaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set up the text color
        int textColor = Color.getById(getResources().getString(R.string.dashboard_text));
        this.setTextColor(textColor);
        // The background is captured here and tinted once the label has been translated. If the
        // layout gave no background, no tint is applied.
        Drawable background = this.getBackground();

        // Translate and display text
        String text = (String) this.getText();
        String translation = LocaleManager.translate(text);
        this.setText(translation);

        if(background != null)
            background.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }

}
