package com.github.fabtransitionactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for fabtransitionactivity's SheetLayout (UI library): a sheet, hidden at first, that
 * takes the place of its floating action button when expanded, without the animation.
 */
public class SheetLayout extends FrameLayout {

    private View fab;
    private OnFabAnimationEndListener listener;

    public SheetLayout(Context context) {
        this(context, null);
    }

    public SheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(INVISIBLE);
    }

    public void setFab(View fab) {
        this.fab = fab;
    }

    public void setFabAnimationEndListener(OnFabAnimationEndListener listener) {
        this.listener = listener;
    }

    public void expandFab() {
        if (fab != null) {
            fab.setVisibility(INVISIBLE);
        }
        setVisibility(VISIBLE);
        if (listener != null) {
            // The listener is called at once, while the library calls it when the reveal animation
            // ends.
            listener.onFabAnimationEnd();
        }
    }

    public void contractFab() {
        setVisibility(INVISIBLE);
        if (fab != null) {
            fab.setVisibility(VISIBLE);
        }
    }

    public interface OnFabAnimationEndListener {
        void onFabAnimationEnd();
    }
}
