/*
 * Binds MembershipInfoFragment's six view fields to an inflated purchase layout and clears them
 * again. inject looks up each id in source and casts the view to the field's type. reset nulls the
 * same six fields, so the fragment drops its references to that layout.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class MembershipInfoFragment$$ViewInjector {
  /**
   * A missing id makes findRequiredView throw, naming the quoted field. A view of another type
   * fails at its cast, so the layout must provide these exact view classes.
   */
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipInfoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.available, "field 'available'");
    target.available = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.available_desc, "field 'availableDesc'");
    target.availableDesc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cardLayout, "field 'cardLayout'");
    target.cardLayout = (android.widget.LinearLayout) view;
  }

  /**
   * After reset, every bound field is null until inject runs again.
   */
  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipInfoFragment target) {
    target.name = null;
    target.description = null;
    target.list = null;
    target.available = null;
    target.availableDesc = null;
    target.cardLayout = null;
  }
}
