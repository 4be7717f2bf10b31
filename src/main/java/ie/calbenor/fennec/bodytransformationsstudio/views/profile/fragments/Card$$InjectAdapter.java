/*
 * Dagger binding that creates Card through its empty constructor; the constructor passes the class
 * key, the members key, false for the singleton flag, and Card.class, and each get() returns a new
 * Card.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding from constructor injections.
 */
public final class Card$$InjectAdapter extends Binding<Card> implements Provider<Card> {
  public Card$$InjectAdapter() {
    super("ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Card", "members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Card", false, Card.class);
  }

  @Override
  public Card get() {
    Card result = new Card();
    return result;
  }
}
