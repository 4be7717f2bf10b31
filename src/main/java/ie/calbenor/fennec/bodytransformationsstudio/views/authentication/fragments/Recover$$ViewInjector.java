/*
 * Fills the Recover fragment's three view fields from an inflated layout through the ButterKnife
 * finder, casting each to its declared type. The finder reports a missing id using the quoted
 * field label.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments;

import android.view.View;

import butterknife.ButterKnife;

/**
 * A binding between View fields and methods annotated
 * with {@link butterknife.InjectView}, {@link butterknife.InjectViews}, and {@link butterknife.OnClick}.
 */
public class Recover$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Recover target, Object source) {
    View view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.credential, "field 'credential'");
    target.credential = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormField) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.credentialIcon, "field 'credentialIcon'");
    target.credentialIcon = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormIcon) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.recover, "field 'recover'");
    target.recover = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormButton) view;
  }

  /**
   * Nulls the three fields that inject filled, so the target stops referencing views from a
   * discarded layout.
   */
  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Recover target) {
    target.credential = null;
    target.credentialIcon = null;
    target.recover = null;
  }
}
