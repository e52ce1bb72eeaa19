/*
 * Wires a fixed set of module factories, all created from one AppModule, into a repository
 * provider and exposes the result through getRepository. The Builder stores the module and build
 * creates the graph from it. For that reason, module must be called before build.
 */
package di.graph;

import javax.inject.Provider;
import modules.ApiModule_ProvideApiFactory;
import modules.AppModule;
import modules.CacheModule_ProvideCacheFactory;
import modules.ClockModule_ProvideClockFactory;
import modules.DatabaseModule_ProvideDatabaseFactory;
import modules.DispatcherModule_ProvideDispatcherFactory;
import modules.NetworkModule_ProvideNetworkFactory;
import modules.PreferencesModule_ProvidePreferencesFactory;

import repository.Repository;
import repository.RepositoryFactory;

public final class ProviderGraph implements AppComponent {
  private Provider provideDispatcherProvider;

  private Provider provideDatabaseProvider;

  private Provider provideNetworkProvider;

  private Provider provideClockProvider;

  private Provider provideCacheProvider;

  private Provider provideApiProvider;

  private Provider provideCacheFactoryProvider;

  private Provider provideRepositoryProvider;

  /**
   * Private, so the graph can only be made through Builder.build. All providers are set up once,
   * here.
   */
  private ProviderGraph(AppModule appModuleParam) {
    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The seven module providers are assigned first because the repository factory line receives
   * them as arguments, in this exact order.
   */
  private void initialize(final AppModule appModuleParam) {
    this.provideDispatcherProvider = PreferencesModule_ProvidePreferencesFactory.create(appModuleParam);
    this.provideDatabaseProvider = NetworkModule_ProvideNetworkFactory.create(appModuleParam);
    this.provideNetworkProvider = DatabaseModule_ProvideDatabaseFactory.create(appModuleParam);
    this.provideClockProvider = ClockModule_ProvideClockFactory.create(appModuleParam);
    this.provideCacheProvider = DispatcherModule_ProvideDispatcherFactory.create(appModuleParam);
    this.provideApiProvider = ApiModule_ProvideApiFactory.create(appModuleParam);
    this.provideCacheFactoryProvider = CacheModule_ProvideCacheFactory.create(appModuleParam);
    // The repository is created once and cached
    this.provideRepositoryProvider = Z5.a_2.a(RepositoryFactory.create(provideDispatcherProvider, provideDatabaseProvider, provideNetworkProvider, provideClockProvider, provideCacheProvider, provideApiProvider, provideCacheFactoryProvider));
  }

  @Override
  public Repository getRepository() {
    // Returns whatever the repository provider yields, cast to Repository.
    return (Repository) provideRepositoryProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Hands the stored module and its class to Z5.b_2.a before constructing. appModule is still
      // null here if module was never called.
      Z5.b_2.a(appModule, AppModule.class);
      return new ProviderGraph(appModule);
    }

    public Builder module(AppModule appModule) {
      // Stores the value returned by Z5.b_2.b for the given module and returns this builder, so
      // calls can be chained.
      this.appModule = Z5.b_2.b(appModule);
      return this;
    }
  }
}
