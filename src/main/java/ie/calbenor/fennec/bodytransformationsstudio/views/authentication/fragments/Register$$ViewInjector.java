/*
 * Binds the widgets of an inflated registration layout to the matching fields of a Register
 * fragment, and clears them again. inject looks up each id in source through the finder, then
 * casts the view to the field's widget type: LoginButton, FormField, FormIcon or FormButton. reset
 * undoes all nine assignments, so the fragment stops holding references to views that have been
 * torn down.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.login.widget.LoginButton;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormField;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormIcon;

public class Register$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Register target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is absent from
    // the layout, so a layout missing any of these nine ids cannot be bound. A view whose type
    // does not match its field fails at the cast instead.
    view = finder.findRequiredView(source, R.id.register_button, "field 'registerButton'");
    target.registerButton = (LoginButton) view;
    view = finder.findRequiredView(source, R.id.firstName, "field 'firstName'");
    target.firstName = (FormField) view;
    view = finder.findRequiredView(source, R.id.lastName, "field 'lastName'");
    target.lastName = (FormField) view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = (FormField) view;
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (FormField) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (FormField) view;
    view = finder.findRequiredView(source, R.id.password2, "field 'password2'");
    target.password2 = (FormField) view;
    view = finder.findRequiredView(source, R.id.profilePicture, "field 'profilePicture'");
    target.profilePicture = (FormIcon) view;
    view = finder.findRequiredView(source, R.id.register, "field 'register'");
    target.register = (FormButton) view;
  }

  /**
   * Nulls the same nine fields that inject sets. Any field added to inject needs a matching line
   * here.
   */
  public static void reset(Register target) {
    target.registerButton = null;
    target.firstName = null;
    target.lastName = null;
    target.phone = null;
    target.email = null;
    target.password = null;
    target.password2 = null;
    target.profilePicture = null;
    target.register = null;
  }
}
