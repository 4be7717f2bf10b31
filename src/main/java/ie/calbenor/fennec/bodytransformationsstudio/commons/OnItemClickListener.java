/*
 * Callback reporting a click on a list item, with its view and position.
 */
package ie.calbenor.fennec.bodytransformationsstudio.commons;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
