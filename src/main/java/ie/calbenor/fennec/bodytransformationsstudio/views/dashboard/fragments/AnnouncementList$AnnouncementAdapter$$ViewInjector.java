/*
 * Finds the eight views of one announcement row inside the source (the row view in getView) and
 * stores them on the adapter itself, casting each to the custom text or image component type or to
 * ImageView. The targets are adapter fields, not a per-row holder, so each call overwrites the
 * references left by the previous row. They stay valid only for the row currently being bound.
 * reset nulls all eight.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class AnnouncementList$AnnouncementAdapter$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, AnnouncementList.AnnouncementAdapter target, Object source) {
        View view;
        // Some field names differ from their ids, author for author_sub and timePast for
        // posted_sub. A missing id fails with the field name given here.
        view = finder.findRequiredView(source, R.id.author_sub, "field 'author'");
        target.author = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
        view = finder.findRequiredView(source, R.id.background, "field 'background'");
        target.background = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage) view;
        view = finder.findRequiredView(source, R.id.posted_sub, "field 'timePast'");
        target.timePast = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
        view = finder.findRequiredView(source, R.id.email, "field 'email'");
        target.email = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.twitter, "field 'twitter'");
        target.twitter = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.facebook, "field 'facebook'");
        target.facebook = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
        view = finder.findRequiredView(source, R.id.head_title, "field 'headTitle'");
        target.headTitle = (ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView) view;
    }

    public static void reset(AnnouncementList.AnnouncementAdapter target) {
        target.author = null;
        target.background = null;
        target.timePast = null;
        target.email = null;
        target.twitter = null;
        target.facebook = null;
        target.title = null;
        target.headTitle = null;
    }
}
