/*
 * Connects BasicModule to Dagger's object graph. getBindings registers one binding per provider
 * method, keyed by the fully qualified name of the type it supplies, and each nested adapter's
 * get() calls the matching BasicModule method on the instance handed to it. Only the Core binding
 * is flagged as a singleton, so the other five call back into the module on every resolution.
 * INJECTS and the constructor flags mirror the @Module attributes on BasicModule.
 */
package ie.calbenor.fennec.bodytransformationsstudio.injectors;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;

import javax.inject.Provider;

public final class BasicModule$$ModuleAdapter extends ModuleAdapter<BasicModule> {
  /**
   * Keys for the nine classes listed in the module's injects attribute; the members/ prefix marks
   * them as targets for members injection rather than types the module supplies, and the nested
   * EventDates adapter is written with a $ because that is its binary class name.
   */
  private static final String[] INJECTS = { "members/ie.calbenor.fennec.bodytransformationsstudio.views.namespace.NamespaceView", "members/ie.calbenor.fennec.bodytransformationsstudio.views.splash.SelectBranchDialog", "members/ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView", "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView", "members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.ProfileView", "members/ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Notifications", "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList", "members/ie.calbenor.fennec.bodytransformationsstudio.conversations.ChatActivity", "members/ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates$ClassDatesAdapter", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BasicModule$$ModuleAdapter() {
    // Arguments in order: module class, injectable keys, no static injections, overrides false, no
    // includes, complete true, library true, matching library = true on BasicModule.
    super(BasicModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Receives the module instance whose methods back each binding; every key string must equal the
   * fully qualified name of the supplied type for lookups by that type to find it.
   */
  @Override public void getBindings(BindingsGroup map, BasicModule module) {
    map.contributeProvidesBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", new ProvideCoreProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("ie.calbenor.fennec.bodytransformationsstudio.models.Branch", new ProvideCurrentBranchProvidesAdapter(module));
    map.contributeProvidesBinding("ie.calbenor.fennec.bodytransformationsstudio.models.User", new ProvidesCurrentUserProvidesAdapter(module));
    map.contributeProvidesBinding("android.view.LayoutInflater", new ProvidesInflaterProvidesAdapter(module));
    map.contributeProvidesBinding("android.view.inputmethod.InputMethodManager", new ProvideInputMethodManagerProvidesAdapter(module));
  }

  public static final class ProvideCoreProvidesAdapter extends ProvidesBinding<Core> implements Provider<Core> {
    private final BasicModule module;

    public ProvideCoreProvidesAdapter(BasicModule module) {
      // The second argument true marks this binding as a singleton, mirroring @Singleton on
      // provideCore; the last two name the module class and method that describe the binding.
      super("ie.calbenor.fennec.bodytransformationsstudio.Core", true, "ie.calbenor.fennec.bodytransformationsstudio.injectors.BasicModule", "provideCore");
      this.module = module;
      // Flags the binding as coming from a library module, matching library = true.
      setLibrary(true);
    }

    @Override public Core get() {
      // Returns the Core that BasicModule received in its constructor.
      return module.provideCore();
    }
  }

  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final BasicModule module;

    public ProvideSharedPreferencesProvidesAdapter(BasicModule module) {
      // Not a singleton, so get() calls provideSharedPreferences again on each request.
      super("android.content.SharedPreferences", false, "ie.calbenor.fennec.bodytransformationsstudio.injectors.BasicModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override public SharedPreferences get() {
      return module.provideSharedPreferences();
    }
  }

  public static final class ProvideCurrentBranchProvidesAdapter extends ProvidesBinding<Branch> implements Provider<Branch> {
    private final BasicModule module;

    public ProvideCurrentBranchProvidesAdapter(BasicModule module) {
      super("ie.calbenor.fennec.bodytransformationsstudio.models.Branch", false, "ie.calbenor.fennec.bodytransformationsstudio.injectors.BasicModule", "provideCurrentBranch");
      this.module = module;
      setLibrary(true);
    }

    @Override public Branch get() {
      // Runs the DAO lookup anew on every request, so an injection sees whichever branch id is
      // stored at that moment.
      return module.provideCurrentBranch();
    }
  }

  public static final class ProvidesCurrentUserProvidesAdapter extends ProvidesBinding<User> implements Provider<User> {
    private final BasicModule module;

    public ProvidesCurrentUserProvidesAdapter(BasicModule module) {
      super("ie.calbenor.fennec.bodytransformationsstudio.models.User", false, "ie.calbenor.fennec.bodytransformationsstudio.injectors.BasicModule", "providesCurrentUser");
      this.module = module;
      setLibrary(true);
    }

    @Override public User get() {
      // Like the branch binding, this re-reads the stored user id on every request.
      return module.providesCurrentUser();
    }
  }

  public static final class ProvidesInflaterProvidesAdapter extends ProvidesBinding<LayoutInflater> implements Provider<LayoutInflater> {
    private final BasicModule module;

    public ProvidesInflaterProvidesAdapter(BasicModule module) {
      super("android.view.LayoutInflater", false, "ie.calbenor.fennec.bodytransformationsstudio.injectors.BasicModule", "providesInflater");
      this.module = module;
      setLibrary(true);
    }

    @Override public LayoutInflater get() {
      // Fetches the inflater service from Core each time it is requested.
      return module.providesInflater();
    }
  }

  public static final class ProvideInputMethodManagerProvidesAdapter extends ProvidesBinding<InputMethodManager> implements Provider<InputMethodManager> {
    private final BasicModule module;

    public ProvideInputMethodManagerProvidesAdapter(BasicModule module) {
      super("android.view.inputmethod.InputMethodManager", false, "ie.calbenor.fennec.bodytransformationsstudio.injectors.BasicModule", "provideInputMethodManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public InputMethodManager get() {
      // Fetches the input method service from Core each time it is requested.
      return module.provideInputMethodManager();
    }
  }
}
