/*
 * Binds the AnnouncementDetail fragment's three view fields to views found in its inflated layout,
 * and clears them again on reset.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

public class AnnouncementDetail$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final AnnouncementDetail target, Object source) {
        View view;

        // findRequiredView throws if the id is absent, and the quoted text names the field in that
        // error.
        view = finder.findRequiredView(source, R.id.description, "field 'description'");

        target.description = (GlofoxTextView) view;
        view = finder.findRequiredView(source, R.id.background, "field 'background'");

        target.background = (GlofoxImage) view;
        view = finder.findRequiredView(source, R.id.name, "field 'title'");

        target.title = (GlofoxTextView) view;
    }

    /**
     * ButterKnife.reset calls this so the fragment stops holding views from a layout it no longer
     * shows.
     */
    public static void reset(AnnouncementDetail target) {
        target.description = null;
        target.background = null;
        target.title = null;
    }
}
