/*
 * Image view whose foreground image, not its background, is tinted with the dashboard_content
 * colour using MULTIPLY. setIcon and setResource both replace the image and then call paint, so
 * each new drawable gets the tint. A direct setImageDrawable call does not apply the tint.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;

public class DashboardContentItem extends ImageView {

    public DashboardContentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint();
    }

    public void setIcon(Drawable drawable) {
        this.setImageDrawable(drawable);
        paint();
    }

    public void setResource(int id) {
        this.setImageDrawable(getResources().getDrawable(id));
        paint();
    }

    public void paint() {
        int textColor = Color.getById(getResources().getString(R.string.dashboard_content));
        Drawable img = this.getDrawable();

        if(img != null)
            img.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
    }
}
