/*
 * Hosts the login, registration and password recovery fragments in one container and reacts to
 * their clicks, which arrive as bus events. Registration and recovery send JSON to the backend and
 * post the reply back as success or error events, which this activity also handles to close the
 * progress dialog and show a toast. A login or registration success passes a waiver check before
 * the user id is stored and the dashboard opens. A profile photo goes through permission request
 * code 200, camera request code 20 and the shared Register.photo file. Handlers fire only between
 * bus registration in onCreate and unregistration in onDestroy.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.SimpleResponse;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.UserResponse;
import ie.calbenor.fennec.bodytransformationsstudio.events.PhotoTakenEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.RequestPhotoEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.RestPetitionStartedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.TermsAndConditions;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.PersistenceHelper;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Prefs;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Login;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Recover;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments.Register;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxBackground;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ProgressFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.TermsFragment;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import timber.log.Timber;

public class AuthenticationView extends InjectedActivity {

    /**
     * View fields stay null until ButterKnife.inject in onCreate, which needs the layout set
     * first.
     */
    @InjectView(R.id.form_bg)
    GlofoxBackground background;

    @InjectView(R.id.header)
    GlofoxBackground header;

    @InjectView(R.id.back)
    ImageView back;

    /**
     * The three fragments are injected once per activity and reused each time the container is
     * swapped; Login and Recover get the login_method arguments in onCreate.
     */
    @Inject
    Login loginFragment;

    @Inject
    Register registerFragment;

    @Inject
    Recover recoverFragment;

    @InjectView(R.id.container)
    FrameLayout container;

    @Inject
    Core core;

    /**
     * Static so the Login and Register fragments can register their Facebook buttons on it; each
     * onCreate replaces it with a fresh one.
     */
    public static CallbackManager callbackManager;
    public static AccessTokenTracker accessTokenTracker;
    public static AccessToken accessToken;

    @Inject
    InputMethodManager inputManager;

    /**
     * Set by onRestPetition; at most one is kept, because the previous one is dismissed before a
     * new one is shown.
     */
    ProgressFragment progressDialog;

    private File photo;

    /**
     * Set only when a login needs the waiver accepted; onTermsEvent closes it.
     */
    TermsFragment termsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before ButterKnife.inject looks up the views by id.
        setContentView(R.layout.authentication);
        if(getActionBar() != null)
            getActionBar().hide();
        // Registered before the fragments are added, so their first events reach this activity's
        // handlers.
        core.bus.register(this);
        ButterKnife.inject(this);

        // The SDK is initialised before its CallbackManager is created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        callbackManager = CallbackManager.Factory.create();

        // Looks up the branch whose id is stored under the "branch" preference and reads its
        // config JSON; for config {"general":{"login_method":"email"}}, loginMethod becomes
        // "email".
        String json = core.getDao(Branch.class).queryForId(core.preferences.getString("branch", null)).config;
        String loginMethod = null;
        // A missing "general" or "login_method" key leaves loginMethod null, and the fragments
        // then receive a null login_method.
        try {
            loginMethod = new JSONObject(json).getJSONObject("general").getString("login_method");
        } catch (JSONException e) {
        }
        // One Bundle is shared by Login and Recover; Register gets no arguments here.
        Bundle args = new Bundle();
        args.putString("login_method", loginMethod);
        loginFragment.setArguments(args);
        recoverFragment.setArguments(args);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The back stack is empty at start, so this hides the back arrow.
        setBackButton();

        String action = getIntent().getStringExtra("action");

        // A null action or "login" opens Login; any other value, such as "register", opens
        // Register. Neither is put on the back stack, so Back from here leaves the activity.
        if(action != null && !action.equals("login")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, registerFragment, "register").commit();
        }else
            getSupportFragmentManager().beginTransaction().replace(R.id.container, loginFragment, "login").commit();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode,
                                           String[] permissions,
                                           int[] grantResults){



        // Request code 200 is the one onPhotoRequest uses for the camera permission, and Register
        // for the storage permissions.
        switch(permsRequestCode){
            case 200://CAMERA or STORAGE
                // Denied permissions are skipped; each granted one is flagged true in preferences
                // under its permission name before its follow-up step.
                for (int i = 0; i < permissions.length; i++)
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        com.tramsun.libs.prefcompat.Pref.putBoolean(permissions[i], true);
                            if("android.permission.CAMERA".equals(permissions[i])){
                                // Re-posting the event re-enters onPhotoRequest, which checks
                                // Prefs.shouldAskPermission again before opening the camera.
                                Core.instance.bus.post(new RequestPhotoEvent(Register.photo));
                            }
                            else if("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])){
                                try {
                                    // The temp file is created in the public Pictures directory
                                    // and becomes the shared photo that the register form and
                                    // onActivityResult use.
                                    Register.photo = File.createTempFile("profile_pic",  "png",
                                            Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES
                                            ));
                                } catch (IOException e) {
                                    // On failure Register.photo keeps its previous value, and the
                                    // event below is still posted with it.
                                    Log.e("Storage", "Error creating photo file", e);
                                }
                                Core.instance.bus.post(new RequestPhotoEvent(Register.photo));
                            }
                    }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed before the bus is dropped, since no later result event would
        // reach this activity to close it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        core.bus.unregister(this);
    }

    /*****************************************************************************************************
     * HERE GO THE EVENTS HANDLERS.
     ****************************************************************************************************/

    @Subscribe
    public void onRecover(Recover.RecoverClickEvent event) {

        // Shows the progress dialog through onRestPetition before the request starts.
        Core.instance.bus.post(new RestPetitionStartedEvent("Sending petition..."));
        JSONObject json = new JSONObject();
        try {
                // The one credential is sent both as login and as email; if a JSONException is
                // thrown, the keys put before it are still sent.
                json = json.put("login", event.credential);
                json = json.put("email", event.credential);
                json = json.put("branch_id", core.branch.id);
        } catch (JSONException e) {
            Log.e("JSON", "Error creating recover password json get", e);
        }

        // Both callbacks post events handled below by onResetResposne and onResetErrorResponse,
        // which dismiss the progress dialog and show the message.
        Core.instance.getRestService(BackendAdapter.class).resetUser(Core.instance.namespace, json.toString(), new Callback<SimpleResponse>() {
            @Override
            public void success(SimpleResponse simpleResponse, Response response) {
                if(simpleResponse.success) {
                    Core.instance.bus.post(new AuthenticationController.RecoverSuccessEvent(simpleResponse.message));
                }else
                    Core.instance.bus.post(new AuthenticationController.RecoverErrorEvent(simpleResponse.message));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("Retrofit", "Retrofit error", retrofitError);
                Core.instance.bus.post(new AuthenticationController.RecoverErrorEvent("Couldn't establish connection."));
            }
        });
    }

    @Subscribe
    public void onRegisterClick(Login.RegisterClickEvent event) {
        // The four animations are enter, exit, pop enter and pop exit; adding to the back stack
        // lets Back return to Login.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                        android.R.anim.fade_in, android.R.anim.slide_out_right)
                .replace(R.id.container, registerFragment, "register")
                .addToBackStack("register")
                .commit();

        // Set directly because the committed transaction has not run yet, so setBackButton would
        // still see the old back stack.
        back.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onRegister(final Register.RegisterClickEvent event){
        // Stays null, so the photo part is sent as null when the event has no photo.
        TypedFile file = null;
        core.bus.post(new RestPetitionStartedEvent("Registering new user..."));
        JSONObject json = new JSONObject();
        try {
            // The user is serialised with Gson and extended with branch_id and a device object; if
            // a JSONException is thrown, json stays the empty object and that is what gets sent.
            json = new JSONObject(core.gson.toJson(event.user))
                    .put("branch_id", core.preferences.getString("branch", null))
                    .put("device", new JSONObject()
                            .put("os", "android")
                            .put("id", core.getRegistrationId())
                            .put("version", core.versionName));
        } catch (JSONException e){
            Log.e("JSON", "Error generating login json get", e);
        }

        Timber.i("Register user");

        // The JSON goes as a string part and the photo, when present, as a JPEG file part.
        core.getRestService(BackendAdapter.class).registerUser(Core.instance.namespace, new TypedString(json.toString()),
                event.photo != null ? new TypedFile("image/jpeg", event.photo) : file,
                new Callback<UserResponse>() {
            @Override
            public void success (UserResponse userResponse, Response response){
                if (userResponse.success) {
                    // The password typed in the form is copied onto the returned user before it is
                    // saved locally.
                    userResponse.user.password = event.user.password;
                    userResponse.user.save();
                    // The form's photo went with this registration; the next one starts without it.
                    if (event.photo == Register.photo) Register.photo = null;

                    // The photo is uploaded again through syncHelper after registration; its
                    // outcome is only logged on success and ignored on error.
                    if(event.photo != null)
                        Core.instance.syncHelper.uploadProfilePic(event.photo, new SyncCallback<Boolean>() {
                            @Override
                            public void onFinishSync(Boolean data) {
                                Timber.d("Image uploaded from fb");
                            }

                            @Override
                            public void onError(RetrofitError retrofitError) {

                            }
                        });

                    // Handled by onRegisterEventSucess, which runs the same waiver check as a
                    // login.
                    core.bus.post(new AuthenticationController.RegistrationSuccessEvent(userResponse.user));
                }else
                    core.bus.post(new AuthenticationController.RegistrationErrorEvent(userResponse.message));
            }

            @Override
            public void failure (RetrofitError retrofitError){
                Timber.e("Retrofit", "Retrofit exception: " + retrofitError + "\nPath: " + retrofitError.getUrl());
                // Handled by onRegisterEventError, which also logs out of Facebook.
                core.bus.post(new AuthenticationController.RegistrationErrorEvent(retrofitError.getMessage()));
            }
        });
    }

    @Subscribe
    public void onForgotListener(Login.ForgotClickEvent event) {
        // Only enter and exit animations are set, so popping back uses none.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.container, recoverFragment, "recover")
                .addToBackStack("recover")
                .commit();

        // The commit has not run yet, so setBackButton still sees the old count; the next line
        // forces the arrow visible.
        setBackButton();
        back.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onPhotoRequest(RequestPhotoEvent event)
    {
        String permission = Manifest.permission.CAMERA;
        // When the camera permission must be asked, the request uses code 200, and
        // onRequestPermissionsResult re-posts this event after a grant.
        if(Prefs.shouldAskPermission(permission)){
            String[] perms ={permission};
            int permsRequestCode = 200;
            ActivityCompat.requestPermissions(this, perms, permsRequestCode);
        }else {
            // Type 1 maps to Pictures/PROFILE/profile_pic.png, so every capture overwrites the
            // same file; the camera starts only if that path was made and an app can handle the
            // intent.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // create a file to save the image
            registerFragment.fileUri = getOutputMediaFileUri(1);
            // set the image file name
            // start the image capture Intent; without a file to save it to there is no capture
            if (registerFragment.fileUri != null && takePictureIntent.resolveActivity(getPackageManager()) != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        registerFragment.fileUri);
                // Request code 20 is matched in onActivityResult.
                startActivityForResult(takePictureIntent, 20);
            }
        }
    }

    public Uri getOutputMediaFileUri(int type) {
        // Null when there is no file (see getOutputMediaFile).
        File file = getOutputMediaFile(type);
        return file != null ? Uri.fromFile(file) : null;
    }

    /**
     * Type 1 gives profile_pic.png and type 2 gives profile_pic.mp4 inside Pictures/PROFILE; any
     * other type, or a failed mkdirs, gives null. Only the directory is created here, never the
     * file.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES), "PROFILE");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("PROFILE", "Oops! Failed create "
                        + "PROFILE" + " directory");
                return null;
            }
        }
        // Create a media file name
        File mediaFile = null;
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "profile_pic.png");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "profile_pic.mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    @Subscribe
    public void onRestPetition(RestPetitionStartedEvent event)
    {
        // Dismissing the previous dialog first keeps only one on screen.
        if (progressDialog!=null)progressDialog.dismiss();
        progressDialog = new ProgressFragment();
        // Non-cancelable, so the user cannot close it; it stays until a result handler or
        // onDestroy dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show(getSupportFragmentManager(), "progressDialog");
    }

    @Subscribe
    public void onPhotoTaken(PhotoTakenEvent event)
    {
        // Compares references, so only a file that is still Register.photo is passed to the form.
        if(event.file == Register.photo)
        {
            Timber.d("Loading profile pic from photo");
            registerFragment.onPhotoTaken(event);
        }
    }

    @Subscribe
    public void onLoginEventSucess(AuthenticationController.LoginSuccessEvent event) {
        if (progressDialog != null)
            progressDialog.dismiss();

        // A null term means the branch has no waiver to accept.
        TermsAndConditions term = TermsAndConditions.getTermByType(TermsAndConditions.Type.WAIVER, core);

        if(core.user.waiverTerm || term == null) {
            // Storing the user id under "user" marks the session; the dashboard opens unless the
            // intent's requestCode extra is 3 (default 0), and the activity finishes either way.
            core.preferences.edit().putString("user", core.user.id).apply();

            Toast.makeText(this, "Your session is now active.", Toast.LENGTH_SHORT).show();
            if(getIntent().getIntExtra("requestCode",0) != 3)
            {
                Intent i = new Intent(this, DashBoardView.class);
                startActivity(i);
            }

            finish();
        }else{
            // The non-cancelable dialog reports the user's choice as a TermsAgreedEvent, handled
            // by onTermsEvent.
            termsDialog = new TermsFragment();
            termsDialog.setCancelable(false);
            Bundle args = new Bundle();
            args.putSerializable("type", TermsAndConditions.Type.WAIVER);
            termsDialog.setArguments(args);
            termsDialog.show(getSupportFragmentManager(), "termsDialog");
        }
    }

    @Subscribe
    public void onTermsEvent(TermsFragment.TermsAgreedEvent event) {

        // Only waiver answers are handled; others are ignored.
        if(event.type.equals(TermsAndConditions.Type.WAIVER)) {

            if(termsDialog.getDialog() != null)
                termsDialog.getDialog().cancel();

            // Acceptance is saved locally first, so the repeated onLoginEventSucess passes the
            // waiver check; the server call's result is only logged on failure. A refusal clears
            // core.user and leaves the activity on its current fragment.
            if(event.status){
                core.user.waiverTerm = true;
                core.user.save();

                core.getRestService(BackendAdapter.class).userAcceptTerm(core.user.id, event.type.name(), new Callback<SimpleResponse>() {
                    @Override
                    public void success(SimpleResponse simpleResponse, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Timber.e("Error saving user configuration", retrofitError);
                    }
                });
                onLoginEventSucess(new AuthenticationController.LoginSuccessEvent());
            }else {
                core.user = null;
            }
        }
    }

    @Subscribe
    public void onLoginFail(AuthenticationController.LoginErrorEvent event) {
        if (progressDialog != null)
            progressDialog.dismiss();
        Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onRegisterEventSucess(AuthenticationController.RegistrationSuccessEvent event) {
        // A new account is treated as a logged-in one, so it goes through the same waiver check.
        onLoginEventSucess(new AuthenticationController.LoginSuccessEvent());
    }

    @Subscribe
    public void onRegisterEventError(AuthenticationController.RegistrationErrorEvent event) {
        if (progressDialog != null)
            progressDialog.dismiss();
        Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();

        // Clears any Facebook login so the next attempt starts without it.
        LoginManager.getInstance().logOut();
    }

    @Subscribe
    public void onResetResposne(AuthenticationController.RecoverSuccessEvent event) {
        if (progressDialog != null)
            progressDialog.dismiss();

        Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onResetErrorResponse(AuthenticationController.RecoverErrorEvent event) {
        if (progressDialog != null)
            progressDialog.dismiss();

        Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onSwitchBranch(Login.SwitchBranchEvent event) {
        // A non-cancelable spinner covers the reset, which runs on a new thread.
        final ProgressDialog pd = new ProgressDialog(this);
        final Intent i = new Intent(this, Splash.class);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Please wait...");
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.show();

        Thread mThread = new Thread() {
            @Override
            public void run() {
                // Sets the namespace preference to the app's R.string.namespace value, soft-resets
                // persistence and logs the user out before Splash starts and this activity
                // finishes.
                core.preferences.edit().putString("namespace", getString(R.string.namespace)).apply();
                PersistenceHelper.softReset();
                User.logout();
                startActivity(i);
                finish();
                pd.dismiss();
            }
        };

        mThread.start();
    }

    private void setBackButton() {
        // The arrow shows exactly when a fragment can be popped.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            back.setVisibility(View.VISIBLE);
        }else{
            back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The parent handles the pop or finish; the arrow is then updated and the soft keyboard
        // hidden from the container's window.
        super.onBackPressed();
        setBackButton();
        inputManager.hideSoftInputFromWindow(container.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful camera result for code 20 posts the shared Register.photo; every other
        // result, including a cancelled capture, goes to the Facebook callback manager.
        if(requestCode == 20 && resultCode == Activity.RESULT_OK){
            core.bus.post(new PhotoTakenEvent(Register.photo));
        }else
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Swaps a form field's background between the focus and normal drawables. Its core field is
     * set only by injection, so an instance made with new would fail on the first focus change.
     */
    public static class InputFocusListener implements View.OnFocusChangeListener {
        @Inject Core core;

        @Inject
        public InputFocusListener() {

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus)
                v.setBackgroundDrawable(core.getResources().getDrawable(R.drawable.form_field_bg_focus));
            else
                v.setBackgroundDrawable(core.getResources().getDrawable(R.drawable.form_field_bg));
        }
    }
}
