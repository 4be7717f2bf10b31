/*
 * Supplies objects built around the single Core passed to the constructor: Core itself, a private
 * SharedPreferences file, the current Branch and User found by ids stored in core.preferences, a
 * LayoutInflater and an InputMethodManager. Only Core is a singleton; every other provider runs
 * again for each injection, so the branch and user lookups reflect the ids stored at that time.
 */
package ie.calbenor.fennec.bodytransformationsstudio.injectors;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import dagger.Module;
import dagger.Provides;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.conversations.ChatActivity;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList;
import ie.calbenor.fennec.bodytransformationsstudio.views.namespace.NamespaceView;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.ProfileView;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Notifications;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.SelectBranchDialog;

import javax.inject.Singleton;

/**
 * Each class in injects may receive members injection from this module; library = true lets some
 * provided types go unused without failing graph validation.
 */
@Module(
        injects = {
                NamespaceView.class,
                SelectBranchDialog.class,
                AuthenticationView.class,
                DashBoardView.class,
                ProfileView.class,
                Notifications.class,
                EventList.class,
                ChatActivity.class,
                EventDates.ClassDatesAdapter.class
        },
        library = true
)

public class BasicModule {

    // Shared by all provider methods; every provider other than provideCore dereferences it, so it
    // must be non-null.
    private final Core core;

    public BasicModule(Core core) {
        this.core = core;
    }

    @Provides
    @Singleton
    Core provideCore() {
        return core;
    }

    @Provides
    SharedPreferences provideSharedPreferences() {
        return core.getSharedPreferences("GLOFOX", Context.MODE_PRIVATE);
    }

    @Provides
    Branch provideCurrentBranch() {
        // Falls back to an empty id when no "branch" key is stored; what queryForId returns then
        // depends on the DAO.
        return core.getDao(Branch.class).queryForId(core.preferences.getString("branch", ""));
    }

    @Provides
    User providesCurrentUser() {
        // Same lookup as the branch, using the "user" key instead.
        return core.getDao(User.class).queryForId(core.preferences.getString("user", ""));
    }

    @Provides
    LayoutInflater providesInflater() {
        return (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Provides
    InputMethodManager provideInputMethodManager() {
        return (InputMethodManager) core.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
