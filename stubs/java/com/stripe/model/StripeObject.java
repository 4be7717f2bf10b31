package com.stripe.model;

/**
 * Stand-in for stripe-java's StripeObject (billing service): the base of Stripe's answers.
 */
public abstract class StripeObject {
}
