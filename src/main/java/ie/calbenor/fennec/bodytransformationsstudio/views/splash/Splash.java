/*
 * Launch activity that records app-version changes and then routes the user. In onCreate, a
 * logged-in user with a newer installed version is logged in again to report the update, and the
 * version is saved only if that call succeeds. With no user, the current version is saved at once.
 * Routing then picks one of three paths: no namespace opens NamespaceView, no selected branch
 * fetches the branch list, otherwise nextScreen(). Branch choice travels over the core's bus. The
 * activity registers in onCreate and unregisters in onDestroy. Its @Subscribe methods catch the
 * fetch event (shows SelectBranchDialog) and the selection event (saves the branch, then moves
 * on).
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.BackendAdapter;
import ie.calbenor.fennec.bodytransformationsstudio.adapters.responses.BranchResponse;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.BranchSelectedEvent;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.AssetLoader;
import ie.calbenor.fennec.bodytransformationsstudio.utis.RemoteAsset;
import ie.calbenor.fennec.bodytransformationsstudio.utis.SyncCallback;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.namespace.NamespaceView;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class Splash extends InjectedActivity {

    @Inject Core core;
    @Inject Gson gson;
    @Inject SharedPreferences preferences;
    @Inject AssetLoader assetLoader;
    @Inject User loggedUser;
    @Inject Branch selectedBranch;

    private ImageView image;
    /**
     * Holds this activity so the anonymous Retrofit callbacks can build AlertDialogs with it.
     */
    private Splash context;
    private RemoteAsset currentLoading;
    private int currentPosition = 0;

    private FragmentManager fragmentManager;
    private SelectBranchDialog selectBranchDialog;
    private String selectedNamespace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        getActionBar().hide();

        context = this;

        image = (ImageView) findViewById(R.id.background);

        // Must be registered before fetchBranches() runs, or events posted from its callback would
        // reach no subscriber here.
        core.bus.register(this);
        fragmentManager = getSupportFragmentManager();

        if(loggedUser != null) {
            // Defaults to 0 when no version was ever saved, so any versionCode above 0 counts as
            // newer.
            int savedVersion = core.preferences.getInt("saved_version", 0);
            // Reads the config of the branch whose id was stored under "branch" by
            // onBranchSelected. If the JSON lacks general.login_method, the exception is swallowed
            // and loginMethod stays null.
            String config = core.getDao(Branch.class).queryForId(core.preferences.getString("branch", null)).config;
            String loginMethod = null;
            try {
                loginMethod = new JSONObject(config).getJSONObject("general").getString("login_method");
            }catch(JSONException e) {}

            // saved_version is written only in onFinishSync. A failed login leaves the old value,
            // so the update is retried on the next launch.
            if(savedVersion < core.versionCode) {
                Timber.d("Old version insalled: old="+savedVersion+" new="+core.versionCode);
                core.syncHelper.loginUser(loginMethod, loggedUser.login, loggedUser.password, new SyncCallback<User>() {
                    @Override
                    public void onFinishSync(User result) {
                        Timber.d("Version updated in the backend");
                        core.preferences.edit().putInt("saved_version", core.versionCode).apply();
                    }

                    @Override
                    public void onError(RetrofitError error) {
                        Timber.d("Error during version update "+error.getMessage(), error);
                    }
                });
            } else {
                Timber.d("Current version up to date");
            }
        }else{
            Timber.d("No user logged");
            // With no user there is no login to repeat, so the current version is recorded
            // directly.
            core.preferences.edit().putInt("saved_version", core.versionCode).apply();
        }

        GlofoxImage.preloadAllAssets();

        // Namespace is checked before branch, since fetchBranches() needs the namespace.
        // selectNamespaceScreen() does not call finish(), so this activity stays in the back
        // stack.
        if(Core.instance.getNamespace().isEmpty()) {
            selectNamespaceScreen();
        }
        else
        if(selectedBranch == null) {
            fetchBranches();
        }else{
            nextScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        core.bus.unregister(this);
    }

    @Subscribe
    public void onBranchFetch(BranchListFetchEvent event) {
        Log.i("Event", "Branch List fetched");
        selectBranchDialog = new SelectBranchDialog();
        selectBranchDialog.setCore(core);
        // Not cancelable, so the user must pick a branch to continue.
        selectBranchDialog.setCancelable(false);
        selectBranchDialog.show(fragmentManager, "selectBranch");
    }

    @Subscribe
    public void onBranchSelected(BranchSelectedEvent event) {
        Log.i("Event", "Branch Selected");
        // The dialog exists only on the multi-branch path. With exactly one branch,
        // selectBranchDialog is null and this step is skipped.
        if(selectBranchDialog != null)
            selectBranchDialog.getDialog().cancel();

        // This stored id is what onCreate later passes to queryForId to load the branch config.
        preferences.edit().putString("branch", event.branch.id).apply();
        event.branch.save();
        core.branch = event.branch;

        // Null callbacks start these syncs without waiting for their results before moving on.
        core.syncHelper.fetchTermsAndConditions(null);
        core.syncHelper.fetchMemberships(null);
        Color.loadAll(null);

        /** Reset paths */
        AssetLoader.basePath = null;
        // Runs after core.branch has been replaced and before nextScreen(), so the path is
        // recomputed while the new branch is in place.
        AssetLoader.updatePath();

        nextScreen();
    }

    private void fetchBranches() {
        core.getRestService(BackendAdapter.class).getBranchList(Core.instance.namespace, new retrofit.Callback<List<BranchResponse>>() {
            @Override
            public void success(List<BranchResponse> responses, Response response) {

                Log.i("Retrofit", "Response: "+gson.toJson(responses));

                for (BranchResponse branch : responses) {
                    // Every returned branch is saved before any event is posted, which is what
                    // SelectBranchDialog's queryForAll relies on.
                    branch.branch.save();
                }

                // For example, 3 responses show the chooser via BranchListFetchEvent, 1 response
                // is selected directly, and 0 shows the "not configured" message.
                if(responses.size() > 1)
                    core.bus.post(new BranchListFetchEvent());
                else if(responses.size() == 1)
                    core.bus.post(new BranchSelectedEvent(responses.get(0).branch));
                else{
                    new AlertDialog.Builder(context)
                        .setMessage("The gym owner has not configured the app yet!")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the user to the launcher home screen. This activity is not
                                // finished here.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        })
                        .create()
                        .show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed fetch is logged and the user is told, with a retry.
                Log.e("Retrofit", "Connection error in " + error.getUrl(), error);
                new AlertDialog.Builder(context)
                    .setMessage(R.string.no_connection_error)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each retry repeats the whole request, and a new failure shows a new
                            // dialog.
                            fetchBranches();
                        }
                    })
                    .create()
                    .show();
            }
        });
    }

    public void nextScreen() {
        core.clearOldData();
        Boolean priv = Boolean.valueOf(Config.getValue(core, "general", "private_access"));

        // Authentication is opened only when no user is logged in and private access is on. Every
        // other case goes to the dashboard.
        if (loggedUser == null && priv) {
            Intent i = new Intent(this, AuthenticationView.class);
            startActivity(i);
        } else {
            Intent i = new Intent(this, DashBoardView.class);
            startActivity(i);
        }
        // Finishing removes the splash from the back stack, so Back does not return here.
        finish();
    }

    public void selectNamespaceScreen() {
        Intent i = new Intent(this, NamespaceView.class);
        startActivity(i);
    }

    /**
     * Carries no data, because the dialog reads the branches from the local database instead.
     */
    public static class BranchListFetchEvent {}
}
