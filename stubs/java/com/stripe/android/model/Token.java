package com.stripe.android.model;

import com.stripe.model.StripeObject;

/**
 * Stand-in for the Stripe Android SDK's Token (billing service): a token id standing for one
 * card.
 */
public class Token extends StripeObject {

    private final String id;
    private final Card card;

    public Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
