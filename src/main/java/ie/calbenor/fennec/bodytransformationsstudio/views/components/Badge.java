/*
 * TextView subclass with no added behaviour, created from layouts through the two-argument
 * inflation constructor.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Badge extends TextView {

    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
