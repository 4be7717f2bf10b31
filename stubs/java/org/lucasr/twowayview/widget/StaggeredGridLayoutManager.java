package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.lucasr.twowayview.TwoWayLayoutManager;

/**
 * Stand-in for twowayview's widget.StaggeredGridLayoutManager (layout library): recyclerview's
 * StaggeredGridLayoutManager with two lanes, whose item LayoutParams carry a span; an item of
 * span 2 or more takes the full width (or height).
 */
public class StaggeredGridLayoutManager extends android.support.v7.widget.StaggeredGridLayoutManager {

    private static final int LANES = 2;

    public StaggeredGridLayoutManager(Context context) {
        super(LANES, VERTICAL);
    }

    public void setOrientation(TwoWayLayoutManager.Orientation orientation) {
        setOrientation(orientation == TwoWayLayoutManager.Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
    }

    /**
     * RecyclerView checks an item's params after each bind, so this is where a span set while
     * binding becomes the full-span flag layout reads.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        if (!(lp instanceof LayoutParams)) {
            return false;
        }
        LayoutParams params = (LayoutParams) lp;
        // Any span of two or more fills every lane here, whereas twowayview's manager lets an item
        // cover just that many lanes.
        params.setFullSpan(params.span >= LANES);
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(super.generateLayoutParams(lp));
    }

    public static class LayoutParams extends android.support.v7.widget.StaggeredGridLayoutManager.LayoutParams {

        public int span = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
