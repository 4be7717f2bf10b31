/*
 * Plain view whose background is filled with the form_field_text colour. Both the code constructor
 * and the inflation constructor call paint, so the colour is set however the view is created.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class FormView extends View {

    public FormView(Context context) {
        super(context);
        paint();
    }

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void paint() {
        int color = Color.getById(getResources().getString(R.string.form_field_text));
        this.setBackgroundColor(color);
    }
}
