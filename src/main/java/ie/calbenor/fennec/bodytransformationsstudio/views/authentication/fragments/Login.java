/*
 * Login screen fragment for password login, with an optional Facebook login, reporting results on
 * the shared event bus. Dagger supplies core and focusListener. onCreateView inflates the layout,
 * binds views, paints them, shows or hides the Facebook button from config, and wires buttons that
 * post navigation events. executeLogin passes credentials plus the "login_method" argument to the
 * sync helper and posts a success or error event. The fragment is registered on the bus only
 * between onResume and onPause, so ColorEvent repaints happen only while it is active. The
 * "login_method" argument is required.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.ColorEvent;
import ie.calbenor.fennec.bodytransformationsstudio.interfaces.IView;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationController;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormButtonText;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormField;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormIcon;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormView;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import retrofit.RetrofitError;

import timber.log.Timber;

public class Login extends Fragment implements IView{

    @Inject
    AuthenticationView.InputFocusListener focusListener;

    @Inject
    Core core;

    @InjectView(R.id.login_button)
    LoginButton loginButton;

    @InjectView(R.id.credential)
    FormField credential;

    @InjectView(R.id.password)
    FormField password;

    @InjectView(R.id.login)
    Button login;

    @InjectView(R.id.register)
    Button register;

    @InjectView(R.id.forgot)
    FormIcon forgot;

    @InjectView(R.id.credentialIcon)
    FormIcon credentialIcon;

    @InjectView(R.id.loginSeparatorLeft)
    FormView leftSeparator;

    @InjectView(R.id.loginSeparatorRight)
    FormView rightSeparator;

    @InjectView(R.id.switch_branch)
    FormButtonText switchBranch;

    /**
     * The no-argument constructor serves both the inject adapter's get and the platform, which
     * recreates fragments reflectively.
     */
    @Inject
    public Login() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering lets onColorUpdate receive ColorEvent; onPause undoes it, so the two calls
        // must stay paired.
        core.bus.register(this);
        // paint dereferences the bound views, so it runs only when a view exists. This repaint
        // picks up colour changes that were missed while the fragment was unregistered.
        if (getView() != null) paint();
    }
    @Override
    public void onPause() {
        super.onPause();
        core.bus.unregister(this);
    }

    /**
     * Builds the Graph picture URL for userID and decodes the response stream, so it blocks on
     * network I/O and must run off the main thread. BitmapFactory returns null when the bytes
     * cannot be decoded.
     */
    public static Bitmap getFacebookProfilePicture(String userID) throws IOException {


            URL imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");

            return BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
    }



    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login, container, false);

        // Binding must come before paint and every listener below, since they all dereference
        // these fields.
        ButterKnife.inject(this, view);

        paint();
        loginButton.setReadPermissions(Arrays.asList("public_profile, email"));

        // Boolean.parseBoolean is true only for "true" in any case. A missing value or any other
        // text therefore hides the button with GONE, which also frees its space.
        String loginFacebook = Config.getValue(Core.instance, "general", "login_facebook");

        boolean allowFB = Boolean.parseBoolean(loginFacebook);

        if(allowFB){
            loginButton.setVisibility(View.VISIBLE);
        }else
        {
            loginButton.setVisibility(View.GONE);
        }
        // Results of the Facebook flow reach this callback only through the shared callback
        // manager held by AuthenticationView.
        loginButton.registerCallback(AuthenticationView.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success, the new access token is used to fetch the user's own profile. Login
                // continues only when that asynchronous request completes.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject jsonObject,
                                    GraphResponse response) {
                                Timber.d("LoginActivity", response.toString());
                                User user = new User();
                                try {
                                    user.firstName = jsonObject.getString("first_name");
                                    user.lastName =jsonObject.getString("last_name");
                                    user.email = jsonObject.getString("email");
                                    user.phone = jsonObject.getString("email");
                                    // The account's email and its id become the credential and
                                    // password handed to executeLogin.
                                    user.password = jsonObject.getString("id");

                                    executeLogin(user.email, user.password);


                                }catch (Exception ex){
                                    Timber.e(ex.getMessage());
                                }

                            }
                        });

                Bundle parameters = new Bundle();
                // Restricts the profile to the four fields the callback reads.
                parameters.putString("fields", "id,first_name,last_name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }



            @Override
            public void onCancel() {
                Timber.d("LoginActivity", "cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Timber.d("LoginActivity", exception.getCause().toString());
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at click time and sent untrimmed.
                executeLogin(credential.getText().toString(), password.getText().toString());
            }
        });

        switchBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                core.bus.post(new SwitchBranchEvent());
            }
        });


        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                core.bus.post(new RegisterClickEvent());
            }
        });

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                core.bus.post(new ForgotClickEvent());
            }
        });

        // setupMultipleBranches needs switchBranch already bound.
        setupMultipleBranches();

        return view;
    }

    /**
     * The login method comes from the fragment arguments, for example "email". Success posts
     * LoginSuccessEvent without the returned User. Failure logs the error and posts
     * LoginErrorEvent carrying its message.
     */
    public void executeLogin(String credential, String password){
        Core.instance.syncHelper.loginUser(getArguments().getString("login_method"), credential, password,new SyncCallback<User>() {

            @Override
            public void onFinishSync(User data) {
                core.bus.post(new AuthenticationController.LoginSuccessEvent());
            }

            @Override
            public void onError(RetrofitError error) {
                Timber.e(error.getMessage(), error);
                core.bus.post(new AuthenticationController.LoginErrorEvent(error.getMessage()));
            }
        });
    }


    /**
     * Called only while registered, that is between onResume and onPause.
     */
    @Subscribe
    public void onColorUpdate(ColorEvent event) {
        paint();
    }

    @Override
    public void paint() {
        // Any method other than "email" gets the phone setup. A missing "login_method" makes
        // getString return null, and equals then throws.
        if(getArguments().getString("login_method").equals("email")){
            credential.setHint("Email");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_email);
            credentialIcon.setIcon(drawable);
        }else{
            credential.setHint("Phone");
            // Only the phone branch changes the input type; the email branch keeps whatever the
            // layout or an earlier paint set.
            credential.setInputType(InputType.TYPE_CLASS_PHONE);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_phone);
            credentialIcon.setIcon(drawable);
        }


        // Setting the listener again on each repaint replaces the earlier one rather than adding
        // another.
        credential.setOnFocusChangeListener(focusListener);
        password.setOnFocusChangeListener(focusListener);

    }

    public static class RegisterClickEvent {
    }

    public static class ForgotClickEvent {
    }

    public static class SwitchBranchEvent {
    }

    public static class LoginClickEvent {

        public String credential;
        public String password;
        public String method;

        /**
         * The fields are assigned in order, and an exception is logged, not thrown. A null
         * password, for example, sets credential but leaves password and method null.
         */
        public LoginClickEvent(String credential, String password, String method) {
            try {
                this.credential = credential.trim();
                this.password = password.trim();
                this.method = method;

            } catch (Exception ex) {
                Timber.e(ex.getMessage());
            }
        }

    }

    public void setupMultipleBranches(){
        String orgNamespace = getString(R.string.namespace);
        List<Branch> branches = Branch.allBranches();

        // The switch is shown when the namespace string is empty or more than one branch exists. A
        // non-empty namespace with zero or one branch gives INVISIBLE, which keeps the button's
        // space in the layout.
        switchBranch.setVisibility((orgNamespace.isEmpty() || branches.size() > 1)?View.VISIBLE:View.INVISIBLE);
    }

}
