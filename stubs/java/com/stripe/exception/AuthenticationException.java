package com.stripe.exception;

/**
 * Stand-in for stripe-java's AuthenticationException (billing service): the publishable key was
 * refused.
 */
public class AuthenticationException extends Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
