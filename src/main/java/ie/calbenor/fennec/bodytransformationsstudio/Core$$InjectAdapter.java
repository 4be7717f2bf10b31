package ie.calbenor.fennec.bodytransformationsstudio;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link Core} that injects values into the object returned per dependency.
 */
public final class Core$$InjectAdapter extends Binding<Core> implements Provider<Core>, MembersInjector<Core> {
  private Binding<Gson> gson;
  private Binding<SharedPreferences> preferences;
  private Binding<Branch> branch;
  private Binding<User> user;
  private Binding<Core> core;

  public Core$$InjectAdapter() {
    // The final argument false means the binding is not a singleton, so each get() builds a new
    // Core.
    super("ie.calbenor.fennec.bodytransformationsstudio.Core", "members/ie.calbenor.fennec.bodytransformationsstudio.Core", false, Core.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", Core.class, getClass().getClassLoader());
    preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", Core.class, getClass().getClassLoader());
    branch = (Binding<Branch>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.models.Branch", Core.class, getClass().getClassLoader());
    user = (Binding<User>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.models.User", Core.class, getClass().getClassLoader());
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.bodytransformationsstudio.Core", Core.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(gson);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(branch);
    injectMembersBindings.add(user);
    injectMembersBindings.add(core);
  }

  /**
   * Returns the fully injected instance.
   * <p/>
   * This provisions an instance of Core and then injects the values
   * requested in the bindings. When the get() method is invoked, it will
   * construct a Core using the Core
   * constructor, and then inject the requested fields.
   */
  @Override public Core get() {
    // The new Core sets the static instance in its constructor, so calling get() replaces
    // Core.instance.
    Core result = new Core();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its' dependencies.
   */
  @Override public void injectMembers(Core object) {
    object.gson = gson.get();
    object.preferences = preferences.get();
    object.branch = branch.get();
    object.user = user.get();
    // The core field is filled from the graph's Core binding, which may be a different object from
    // the one being injected.
    object.core = core.get();
  }
}
