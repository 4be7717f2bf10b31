/*
 * Connects the event bus to the sync helper for login. Once created, the controller registers
 * itself on the bus. For each login click event it sends the event's method, credential and
 * password to the sync helper, then posts a success event, or an error event with the failure
 * message, back on the bus.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Login;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class AuthenticationController {

    /**
     * Carries no data, so subscribers learn only that login finished.
     */
    public static class LoginSuccessEvent {

    }
    public static class LoginErrorEvent {
        public String message;

        public LoginErrorEvent(String message) {
            this.message = message;
        }
    }
    public static class RegistrationSuccessEvent {
        public User user;

        public RegistrationSuccessEvent(User user) {
            this.user = user;
        }
    }
    public static class RegistrationErrorEvent {
        public String message;

        public RegistrationErrorEvent(String message) {
            this.message = message;
        }
    }

    public static class RecoverSuccessEvent {
        public String message;

        public RecoverSuccessEvent(String message) {
            this.message = message;
        }
    }
    public static class RecoverErrorEvent {
        public String message;

        public RecoverErrorEvent(String message) {
            this.message = message;
        }
    }


    Core core;

    @Inject
    public AuthenticationController(Core core) {
        this.core = core;
        // Without this registration, the bus would never deliver events to onLogin.
        core.bus.register(this);
    }

    @Subscribe public void onLogin(Login.LoginClickEvent e){
        core.syncHelper.loginUser(e.method, e.credential, e.password, new SyncCallback<User>() {
            @Override
            public void onFinishSync(User u) {
                // The returned User is dropped and not forwarded to subscribers.
                core.bus.post(new LoginSuccessEvent());
            }

            @Override
            public void onError(RetrofitError e) {
                // Only the RetrofitError's message text reaches subscribers.
                core.bus.post(new LoginErrorEvent(e.getMessage()));
            }
        });
    }

}
