/*
 * Fragment that shows a registration form and turns its input into a RegisterClickEvent on the
 * event bus; subscribers do the actual registering. A manual submit runs check, builds a User from
 * the fields and posts the event. The Facebook path instead asks the Graph API for the profile
 * fields, then fetches the profile picture in the background and saves it as a PNG before posting
 * the same event. Tapping the profile icon either requests storage permissions or creates the
 * target file and posts RequestPhotoEvent; PhotoTakenEvent then redraws the circular icon. The
 * static photo field is shared by all instances and outlives the view.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.authentication.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import ie.calbenor.fennec.bodytransformationsstudio.events.PhotoTakenEvent;
import ie.calbenor.fennec.bodytransformationsstudio.events.RequestPhotoEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Prefs;
import ie.calbenor.fennec.bodytransformationsstudio.utis.Transformations.CircleTransformation;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormButton;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormField;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.FormIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import javax.inject.Inject;

import org.json.JSONObject;

import timber.log.Timber;

public class Register extends Fragment {

    //INJECTS
    @Inject
    AuthenticationView.InputFocusListener focusListener;

    //INJECTED VIEWS
    @InjectView(R.id.firstName)
    FormField firstName;
    @InjectView(R.id.lastName)
    FormField lastName;
    @InjectView(R.id.phone)
    FormField phone;
    @InjectView(R.id.email)
    FormField email;
    @InjectView(R.id.password)
    FormField password;
    @InjectView(R.id.password2)
    FormField password2;
    @InjectView(R.id.register)
    FormButton register;
    @InjectView(R.id.profilePicture)
    public FormIcon profilePicture;
    @InjectView(R.id.register_button)
    LoginButton registerButton;

    //CLASS LEVEL VARIABLES
    public Uri fileUri;
    /**
     * Static, so a picture chosen before the view is recreated is reloaded in onCreateView. It is
     * set by requestPhoto and onPhotoTaken.
     */
    public static File photo;

    @Inject
    public Register(){

    }

    /**
     * Bus payload for one registration request; photo is null when no usable picture exists.
     */
    public static class RegisterClickEvent{
        public User user;
        public File photo;

        public RegisterClickEvent(User user, File photo){
            this.user=user;
            this.photo=photo;
        }
    }

    /* ACTIVITY LYFE CYCLE */

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The fragment registers in onCreate and unregisters in onDestroy, so it receives bus
        // events for the whole fragment lifetime, including periods when its view does not exist.
        Core.instance.bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Core.instance.bus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        View view = inflater.inflate(R.layout.register, container, false);

        // Must run before the hint and listener calls below, because the widget fields are null
        // until it binds them.
        ButterKnife.inject(this, view);

        firstName.setHint(R.string.first_name);
        lastName.setHint(R.string.last_name);
        email.setHint(R.string.email);
        password.setHint(R.string.password);
        password2.setHint(R.string.password_verify);
        phone.setHint(R.string.phone);

        firstName.setOnFocusChangeListener(focusListener);
        lastName.setOnFocusChangeListener(focusListener);
        phone.setOnFocusChangeListener(focusListener);
        email.setOnFocusChangeListener(focusListener);
        password.setOnFocusChangeListener(focusListener);
        password2.setOnFocusChangeListener(focusListener);

        registerButton.setReadPermissions(Arrays.asList("public_profile, email"));
        // Boolean.parseBoolean returns true only for "true" in any letter case. A missing value or
        // any other text hides the Facebook button.
        String loginFacebook = Config.getValue(Core.instance,"general", "login_facebook");
        boolean allowFB = Boolean.parseBoolean(loginFacebook);
        if(allowFB){
            registerButton.setVisibility(View.VISIBLE);
        }else{
            registerButton.setVisibility(View.GONE);
        }
        // Login results reach this callback through the static callbackManager held by
        // AuthenticationView.
        registerButton.registerCallback(AuthenticationView.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login does not register anything here. It starts a Graph API "me"
                // request with the new access token, and registration continues in onCompleted.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Timber.d("LoginActivity", response.toString());

                                // The Facebook id goes into password. executeRegisterAsync later
                                // passes it to Login.getFacebookProfilePicture.
                                User user = new User();
                                try {
                                    user.firstName= object.getString("first_name");
                                    user.lastName= object.getString("last_name");
                                    user.email= object.getString("email");
                                    user.phone = object.getString("email");
                                    user.password = object.getString("id");

                                    executeRegisterAsync(user);
                                }catch(Exception ex){
                                    Timber.e(ex.getMessage());
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the response to the four fields that onCompleted reads.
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
                Timber.d("LoginActivity", exception.toString());
            }

        });

        //REGISTER BUTTON ACTIONS
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check shows its own toast on failure, so invalid input simply posts nothing.
                if(check()) {
                    User user = new User();
                    user.firstName = firstName.getText().toString();
                    user.lastName = lastName.getText().toString();
                    user.email = email.getText().toString();
                    user.phone = phone.getText().toString();
                    user.password = password.getText().toString();
                    // The photo goes only once the camera has written it.
                    executeRegister(user, photo != null && photo.exists() ? photo : null);
                }
            }
        });

        //PROFILE PICTURE ACTIONS
        profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoto();
            }
        });

        //CHACK IF IT HAS NEW PROFILE PICTURE CREATED RECENTLY
        if(photo !=null){
            Core.picasso.load(photo).fit().centerCrop()
                    .transform(new CircleTransformation())
                    .into(profilePicture);
        }
        return view;
    }

    private void requestPhoto(){
        String storage_perm = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // In this branch the tap only requests the permissions. No file is created and no event is
        // posted.
        if (Prefs.shouldAskPermission(storage_perm)) {
            String[] perms = { storage_perm, android.Manifest.permission.READ_EXTERNAL_STORAGE};
            // 200 is the request code that the activity's permission-result callback receives.
            int permsRequestCode = 200;
            ActivityCompat.requestPermissions(getActivity(), perms, permsRequestCode);
        }else {
            // The result of mkdirs is ignored. The File below is only a path, and nothing is
            // written to it here.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "PROFILE";
            File outputDir = new File(path);
            outputDir.mkdirs();

            // The name is fixed, so each request reuses the same path. The event passes this exact
            // File object, and onPhotoTaken compares against it.
            photo = new File( path + "/profile_pic.png");

            Core.instance.bus.post(new RequestPhotoEvent( photo));
        }
    }

    /**
     * Writes the bitmap into the public Pictures directory under a unique temporary name. PNG is
     * lossless, so the quality value of 85 does not change the output. Any exception, including a
     * null bitmap, makes it return null, which then becomes the event's photo.
     */
    private File savebitmap(Bitmap bmp) {
        File file = null;
        try {

            file = File.createTempFile("overlay_container", ".png", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 85, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Only posts the event; the bus subscribers perform the registration. Calls from
     * executeRegisterAsync post from a background thread.
     */
    public void executeRegister(User user, File photo) {
        Core.instance.bus.post(new RegisterClickEvent(user, photo));
    }

    /**
     * The picture is fetched and saved in doInBackground to keep network and file work off the
     * main thread. If the fetch throws, the error is logged and no RegisterClickEvent is posted at
     * all.
     */
    private void executeRegisterAsync(final User user) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... args) {
                try {
                    Bitmap facebookImage = Login.getFacebookProfilePicture(user.password);
                    executeRegister(user, savebitmap(facebookImage));
                } catch (Exception e) {
                    Timber.e("REGISTRATION FB Error loading in background",  e);
                }
                return null;
            }

        }.execute();
    }

    /**
     * Rules are checked in order, and the first failure wins. For example, password "abcde" fails
     * the length rule and clears both password fields. Password "abcdef" with an empty password2
     * passes the first two rules, because password2 is not in the empty check. It then fails the
     * match rule and both fields are cleared.
     */
    private boolean check (){
        boolean success=true;
        if(firstName.getText().toString().isEmpty() ||
                lastName.getText().toString().isEmpty() ||
                email.getText().toString().isEmpty() ||
                phone.getText().toString().isEmpty() ||
                password.getText().toString().isEmpty()){
            success=false;
            Toast.makeText(Core.instance, "You have to fill al the fields.", Toast.LENGTH_SHORT).show();
        }else if(password.getText().length()<6){
            success=false;
            password.setText("");
            password2.setText("");
            Toast.makeText(Core.instance, "Your password must be at least 6 characters long.", Toast.LENGTH_SHORT).show();
        }else if(!password.getText().toString().equals(password2.getText().toString())) {
            success=false;
            password.setText("");
            password2.setText("");
            Toast.makeText(Core.instance, "The passwords do not match.", Toast.LENGTH_SHORT).show();
        }

        return success;
    }

    @Subscribe
    public void onPhotoTaken(PhotoTakenEvent event) {
        // Compares references, so it matches only the File object that requestPhoto posted. This
        // branch needs fileUri to be non-null, and it replaces photo with the file at that URI's
        // path.
        if(event.file == photo) {
            photo = new File(fileUri.getPath());
            Core.picasso.load(fileUri).fit().centerCrop()
                    .transform(new CircleTransformation())
                    .into(profilePicture);
        }
        else if (photo != null){
            Core.picasso.load(photo).fit().centerCrop()
                    .transform(new CircleTransformation())
                    .into(profilePicture);
        }
    }

    /**
     * decodeFile returns null when the path cannot be decoded, and the drawable then wraps null.
     */
    public Drawable getDrawableFromPath(String filePath){
        Bitmap bitmap  = BitmapFactory.decodeFile(filePath);
        return new BitmapDrawable(bitmap);
    }

}
