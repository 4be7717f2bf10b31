/*
 * Binds the twelve view fields of a Profile fragment to views found in an inflated layout, and
 * clears them again. ButterKnife.inject(this, view) in Profile.onCreateView reaches inject, and
 * reset nulls the same twelve fields so the fragment no longer holds those views. Every lookup is
 * required, so the layout passed in must contain each id with a view of the matching type.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.BarCodeView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText;

public class Profile$$ViewInjector {
  /**
   * Each findRequiredView throws, with the quoted field name in its message, when the id is absent
   * from source. The cast after it throws ClassCastException if the view under that id has another
   * type.
   */
  public static void inject(ButterKnife.Finder finder, final Profile target, Object source) {
    View view;
    // addCard and transactions stay plain View, so any widget type works for those two ids.
    view = finder.findRequiredView(source, R.id.add_card, "field 'addCard'");
    target.addCard = view;
    view = finder.findRequiredView(source, R.id.logout, "field 'logout'");
    target.logout = (FormButton) view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = (ProfileContentIcon) view;
    view = finder.findRequiredView(source, R.id.transactions, "field 'transactions'");
    target.transactions = view;
    view = finder.findRequiredView(source, R.id.transactions_text, "field 'transactionsText'");
    target.transactionsText = (ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.card_icon, "field 'cardIcon'");
    target.cardIcon = (ProfileContentIcon) view;
    view = finder.findRequiredView(source, R.id.my_membership_text, "field 'membershipText'");
    target.membershipText = (ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.add_card_text, "field 'cardText'");
    target.cardText = (ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.my_membership_icon, "field 'myMembershipIcon'");
    target.myMembershipIcon = (ProfileContentIcon) view;
    view = finder.findRequiredView(source, R.id.transactions_icon, "field 'transactionsIcon'");
    target.transactionsIcon = (ProfileContentIcon) view;
    view = finder.findRequiredView(source, R.id.my_membership, "field 'myMembership'");
    target.myMembership = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.barcodeView, "field 'barcodeView'");
    target.barcodeView = (BarCodeView) view;
  }

  /**
   * Clears exactly the fields inject assigns and leaves core untouched.
   */
  public static void reset(Profile target) {
    target.addCard = null;
    target.logout = null;
    target.close = null;
    target.transactions = null;
    target.transactionsText = null;
    target.cardIcon = null;
    target.membershipText = null;
    target.cardText = null;
    target.myMembershipIcon = null;
    target.transactionsIcon = null;
    target.myMembership = null;
    target.barcodeView = null;
  }
}
