/*
 * Adapter listing branches in Android's one-line list item, each row showing the branch's
 * toString() text.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.splash;

import android.content.Context;
import android.widget.ArrayAdapter;

import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;

public class BranchAdapter extends ArrayAdapter<Branch> {

    public BranchAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }
}
