/*
 * Auto-complete input styled for forms. One colour from the form_field_text resource is applied to
 * the typed text, to the hint and to an underline drawable that becomes the background. Only the
 * hint is translated; the text itself is left as it is.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.utis.LocaleManager;

public class FormField extends AutoCompleteTextView {

    public FormField(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        // Get the underline drawable
        Drawable underline = res.getDrawable(R.drawable.form_field_bg);

        // Get the text color, apply to text and hint and the drawable
        int textColor = Color.getById(res.getString(R.string.form_field_text));
        this.setTextColor(textColor);
        this.setHintTextColor(textColor);
        // The filter is set before the drawable is installed, so the background is tinted from its
        // first draw. MULTIPLY scales the underline's own colours by the text colour.
        underline.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        this.setBackgroundDrawable(underline);

        // Translate and display hint text
        String text = (String) this.getHint();
        String translation = LocaleManager.translate(text);
        this.setHint(translation);
    }
}
