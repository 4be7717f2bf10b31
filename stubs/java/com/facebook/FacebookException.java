package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookException (sign-in service).
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
