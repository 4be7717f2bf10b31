/*
 * Binds the fragment's refresh layout, list and empty text by id from the given source through
 * ButterKnife's Finder, casting each to its field type. reset nulls all three so the fragment
 * holds no references to a discarded view.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class AnnouncementList$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, AnnouncementList target, Object source) {
        View view;
        // A missing id fails here with the quoted field name in the message instead of leaving the
        // field null.
        view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = (android.support.v4.widget.SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = (android.widget.ListView) view;
        view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty = (android.widget.TextView) view;
    }

    public static void reset(AnnouncementList target) {
        target.refresh = null;
        target.list = null;
        target.empty = null;
    }
}
