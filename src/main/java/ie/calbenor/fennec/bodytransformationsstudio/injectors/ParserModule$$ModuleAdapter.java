/*
 * Registers ParserModule with a Dagger 1 object graph. The adapter declares the classes the module
 * may inject, and getBindings contributes one binding, keyed by the Gson type name, whose get()
 * delegates to the module's provideGson.
 */
package ie.calbenor.fennec.bodytransformationsstudio.injectors;

import com.google.gson.Gson;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class ParserModule$$ModuleAdapter extends ModuleAdapter<ParserModule> {
  private static final String[] INJECTS = { "members/ie.calbenor.fennec.bodytransformationsstudio.Core", "members/ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ParserModule$$ModuleAdapter() {
    // Arguments in order: module class, injectable keys, no static injections, no overrides, no
    // includes, complete and library both true.
    super(ParserModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(BindingsGroup map, ParserModule module) {
    map.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
  }

  public static final class ProvideGsonProvidesAdapter extends ProvidesBinding<Gson> implements Provider<Gson> {
    private final ParserModule module;

    public ProvideGsonProvidesAdapter(ParserModule module) {
      // Binding key, singleton flag, owning module and provider method name; the singleton flag
      // matches the @Singleton on provideGson.
      super("com.google.gson.Gson", true, "ie.calbenor.fennec.bodytransformationsstudio.injectors.ParserModule", "provideGson");
      this.module = module;
      setLibrary(true);
    }

    @Override public Gson get() {
      return module.provideGson();
    }
  }
}
