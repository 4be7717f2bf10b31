/*
 * A string ArrayAdapter that only passes its context and row layout resource to ArrayAdapter.
 */
package ie.calbenor.fennec.bodytransformationsstudio.commons;

import android.content.Context;
import android.widget.ArrayAdapter;

public class FilterAdapter extends ArrayAdapter<String>  {

    public FilterAdapter(Context context, int resource) {

        super(context, resource);
    }
}
