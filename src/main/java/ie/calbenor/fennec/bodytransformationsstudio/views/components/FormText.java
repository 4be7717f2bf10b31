/*
 * Editable text field that, during construction, takes its text colour from the form_field_text
 * resource, the same colour FormField uses. Unlike FormField, it changes neither its hint nor its
 * background.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class FormText extends EditText {

    public FormText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get text color
        int textColor = Color.getById(getResources().getString(R.string.form_field_text));

        // Set the colors
        this.setTextColor(textColor);
    }
}
