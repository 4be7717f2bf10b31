package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * Stand-in for it.sephiroth's HListView (HListView library): a horizontal list of a ListAdapter's
 * items, laid out by AdapterView.
 */
public class HListView extends AdapterView<ListAdapter> {

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
