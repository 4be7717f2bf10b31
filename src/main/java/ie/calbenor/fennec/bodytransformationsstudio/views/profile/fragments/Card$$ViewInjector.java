/*
 * Binds the Card fragment's view fields to the views in an inflated card layout, and clears them
 * again. inject finds each view by its id and assigns it, cast to the field's component type.
 * reset sets the same eight fields back to null.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.bodytransformationsstudio.R;

public class Card$$ViewInjector {
  /**
   * findRequiredView throws when an id is missing from source, and the quoted field name appears
   * in that error. A view of the wrong type fails at its cast, so the layout ids must match these
   * component types.
   */
  public static void inject(ButterKnife.Finder finder, final ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Card target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_container, "field 'cardContainer'");
    target.cardContainer = view;
    view = finder.findRequiredView(source, R.id.card_title, "field 'title'");
    target.title = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.card_digits, "field 'cardDigits'");
    target.cardDigits = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentText) view;
    view = finder.findRequiredView(source, R.id.add_card_button, "field 'addCard'");
    target.addCard = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentButton) view;
    view = finder.findRequiredView(source, R.id.card_icon, "field 'cardIcon'");
    target.cardIcon = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon) view;
    view = finder.findRequiredView(source, R.id.remove_card, "field 'removeCard'");
    target.removeCard = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon) view;
    view = finder.findRequiredView(source, R.id.close_card, "field 'closeCard'");
    target.closeCard = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon) view;
    view = finder.findRequiredView(source, R.id.back_card, "field 'backCard'");
    target.backCard = (ie.calbenor.fennec.bodytransformationsstudio.views.components.ProfileContentIcon) view;
  }

  /**
   * After this, target no longer holds any view from the old layout, and touching a bound field
   * before the next inject gives null.
   */
  public static void reset(ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Card target) {
    target.cardContainer = null;
    target.title = null;
    target.cardDigits = null;
    target.addCard = null;
    target.cardIcon = null;
    target.removeCard = null;
    target.closeCard = null;
    target.backCard = null;
  }
}
