package org.lucasr.twowayview;

/**
 * Stand-in for twowayview's TwoWayLayoutManager (layout library): only its Orientation, which
 * widget.StaggeredGridLayoutManager takes.
 */
public final class TwoWayLayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Unlike twowayview's manager, this class can be neither constructed nor extended.
     */
    private TwoWayLayoutManager() {
    }
}
