/*
 * Adapter base for a card stack: getView delegates to createView for each position, and subclasses
 * supply getCount and the card views.
 */
package ie.calbenor.fennec.bodytransformationsstudio.utis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a stack of cards: subclasses give the count and build each card.
 */
public abstract class CardStackAdapter extends BaseAdapter {

    protected final Context context;

    public CardStackAdapter(Context context) {
        this.context = context;
    }

    public abstract View createView(int position, ViewGroup container);

    @Override
    public Object getItem(int position) {
        // The item is just its position, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds a fresh card.
        return createView(position, parent);
    }
}
