/*
 * Dagger binding that creates and fills Splash. attach() asks the linker for one binding per
 * injected field, plus InjectedActivity's members binding. getDependencies() reports all of them
 * as member-injection needs. get() and injectMembers() then read a value from each binding and
 * assign it to Splash's package-visible fields. attach() must run before get() or injectMembers(),
 * because the binding fields stay null until it does. Adding an @Inject field to Splash needs a
 * matching field, request, dependency entry and assignment here.
 */
package ie.calbenor.fennec.bodytransformationsstudio.views.splash;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.Core;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.utis.AssetLoader;
import ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link Splash}'s members.
 */
public final class Splash$$InjectAdapter extends Binding<Splash> implements Provider<Splash>, MembersInjector<Splash> {
  private Binding<Core> core;
  private Binding<Gson> gson;
  private Binding<SharedPreferences> preferences;
  private Binding<AssetLoader> assetLoader;
  private Binding<User> loggedUser;
  private Binding<Branch> selectedBranch;
  private Binding<InjectedActivity> supertype;

  public Splash$$InjectAdapter() {
    // The first key provides whole Splash instances and the "members/" key injects fields into an
    // existing one. false marks the binding as not a singleton, so each get() builds a new Splash.
    super("ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash", "members/ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash", false, Splash.class);
  }

  @Override
  public void attach(Linker linker) {
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", Splash.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", Splash.class, getClass().getClassLoader());
    preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", Splash.class, getClass().getClassLoader());
    assetLoader = (Binding<AssetLoader>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.utis.AssetLoader", Splash.class, getClass().getClassLoader());
    loggedUser = (Binding<User>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.models.User", Splash.class, getClass().getClassLoader());
    selectedBranch = (Binding<Branch>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.models.Branch", Splash.class, getClass().getClassLoader());
    // The supertype is requested by its "members/" key, so only InjectedActivity's fields are
    // injected, not a new instance. The trailing flags pass false for must-have-injections and
    // true for library.
    supertype = (Binding<InjectedActivity>) linker.requestBinding("members/ie.calbenor.fennec.bodytransformationsstudio.views.InjectedActivity", Splash.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because get() calls Splash's no-argument constructor. Every
    // dependency is needed only for field injection.
    injectMembersBindings.add(core);
    injectMembersBindings.add(gson);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(assetLoader);
    injectMembersBindings.add(loggedUser);
    injectMembersBindings.add(selectedBranch);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Splash get() {
    Splash result = new Splash();
    // The instance is built first and its fields filled afterwards, so Splash's constructor cannot
    // use any injected value.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Splash object) {
    object.core = core.get();
    object.gson = gson.get();
    object.preferences = preferences.get();
    object.assetLoader = assetLoader.get();
    object.loggedUser = loggedUser.get();
    object.selectedBranch = selectedBranch.get();
    // Runs after Splash's own fields are set, so InjectedActivity's injected members are filled
    // last.
    supertype.injectMembers(object);
  }
}
