package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Stripe Android SDK's Stripe class (billing service): payments are unavailable,
 * so every token request fails, unless a test has called setTestTokensEnabled(true); then a valid
 * card gets a new token, and a token handed out before can be asked for again by its id.
 * Callbacks are answered on the main looper.
 */
public class Stripe {

    private static final Map<String, Token> issuedTokens = new HashMap<String, Token>();
    private static boolean testTokensEnabled;
    private static int lastTokenNumber;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Stripe(String publishableKey) throws AuthenticationException {
        // Only a blank key is refused here. The SDK also refuses secret keys, those starting
        // "sk_".
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new AuthenticationException("No publishable key given");
        }
    }

    /**
     * Test hook: whether tokens are handed out; turning it off also forgets those handed out.
     */
    public static synchronized void setTestTokensEnabled(boolean enabled) {
        testTokensEnabled = enabled;
        if (!enabled) {
            issuedTokens.clear();
        }
    }

    public void createToken(final Card card, final TokenCallback callback) {
        // No network call here, unlike the SDK, which sends the card to Stripe's servers.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Token token = null;
                String error;
                synchronized (Stripe.class) {
                    if (!testTokensEnabled) {
                        error = "Payments are unavailable";
                    } else if (card == null || !card.validateCard()) {
                        error = "Your card's details are invalid";
                    } else {
                        error = null;
                        lastTokenNumber++;
                        token = new Token("tok_" + lastTokenNumber, card);
                        issuedTokens.put(token.getId(), token);
                    }
                }
                answer(callback, token, error);
            }
        });
    }

    public void requestToken(final String tokenId, final TokenCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Token token = null;
                String error;
                synchronized (Stripe.class) {
                    if (!testTokensEnabled) {
                        error = "Payments are unavailable";
                    } else {
                        token = issuedTokens.get(tokenId);
                        error = token == null ? "No such token: " + tokenId : null;
                    }
                }
                answer(callback, token, error);
            }
        });
    }

    private static void answer(TokenCallback callback, Token token, String error) {
        if (error != null) {
            callback.onError(new Exception(error));
        } else {
            callback.onSuccess(token);
        }
    }
}
