/*
 * Fills the Login fragment's view fields from an inflated layout, and clears them again. inject
 * looks up ten ids through the ButterKnife finder and casts each view to its field's declared
 * type. reset nulls the same ten fields. The finder rejects a missing view, and the quoted label
 * names the field in that error. A widget of another type in the layout fails at the cast.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments;

import android.view.View;

import butterknife.ButterKnife;

/**
 * A binding between View fields and methods annotated
 * with {@link butterknife.InjectView}, {@link butterknife.InjectViews}, and {@link butterknife.OnClick}.
 */
public class Login$$ViewInjector {
  /**
   * source is the root to search, and in Login it is the freshly inflated layout. The finder
   * decides how ids are resolved against it, and each lookup is independent, so their order
   * carries no meaning.
   */
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Login target, Object source) {
    View view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.login_button, "field 'loginButton'");
    target.loginButton = (com.facebook.login.widget.LoginButton) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.credential, "field 'credential'");
    target.credential = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormField) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.password, "field 'password'");
    target.password = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormField) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.login, "field 'login'");
    target.login = (android.widget.Button) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.register, "field 'register'");
    target.register = (android.widget.Button) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.forgot, "field 'forgot'");
    target.forgot = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormIcon) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.credentialIcon, "field 'credentialIcon'");
    target.credentialIcon = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormIcon) view;
    // The id and the field name differ here (loginSeparatorLeft fills leftSeparator). The label
    // carries the field name, so a lookup error names leftSeparator. The same pairing holds for
    // the right separator.
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.loginSeparatorLeft, "field 'leftSeparator'");
    target.leftSeparator = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormView) view;
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.loginSeparatorRight, "field 'rightSeparator'");
    target.rightSeparator = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormView) view;
    // switchBranch must be bound before Login.setupMultipleBranches reads it in onCreateView.
    view = finder.findRequiredView(source, ie.calbenor.fennec.bodytransformationsstudio.R.id.switch_branch, "field 'switchBranch'");
    target.switchBranch = (ie.calbenor.fennec.bodytransformationsstudio.views.components.FormButtonText) view;
  }

  /**
   * Sets every field that inject filled back to null, so a target that outlives its layout stops
   * holding those views. Listeners already attached to the views are left untouched.
   */
  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Login target) {
    target.loginButton = null;
    target.credential = null;
    target.password = null;
    target.login = null;
    target.register = null;
    target.forgot = null;
    target.credentialIcon = null;
    target.leftSeparator = null;
    target.rightSeparator = null;
    target.switchBranch = null;
  }
}
