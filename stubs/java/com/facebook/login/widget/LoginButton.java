package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

/**
 * Stand-in for the Facebook Android SDK's LoginButton (sign-in service): a plain button whose
 * click signs in through LoginManager and answers the registered callback.
 */
public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    LoginManager.getInstance().logIn(callback);
                }
            }
        });
    }

    /**
     * Every profile answers with the same fields, so the permissions asked change nothing.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    /**
     * The callback manager is ignored here. The click answers the callback directly, not through
     * onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
