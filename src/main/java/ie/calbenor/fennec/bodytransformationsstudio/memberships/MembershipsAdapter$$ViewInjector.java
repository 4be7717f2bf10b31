/*
 * Binds the four view fields of a MembershipsAdapter to views found under a source object, and
 * clears them again. inject looks up each view by resource id through the ButterKnife Finder's
 * findRequiredView, which names the field when a view is missing, and casts it to the field's
 * type. reset nulls the same fields, undoing inject. Every inject call overwrites the fields, so
 * they refer to the last source bound.
 */
package ie.calbenor.fennec.bodytransformationsstudio.memberships;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxTextView;

public class MembershipsAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.memberships.MembershipsAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_title, "field 'title'");
    target.title = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.plans, "field 'plans'");
    target.plans = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.card_description, "field 'description'");
    target.description = (GlofoxTextView) view;
    view = finder.findRequiredView(source, R.id.featured, "field 'featuredImage'");
    target.featuredImage = (ImageView) view;
  }

  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.memberships.MembershipsAdapter target) {
    target.title = null;
    target.plans = null;
    target.description = null;
    target.featuredImage = null;
  }
}
