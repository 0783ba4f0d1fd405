/*
 * Builds the dependency graph behind AppComponent by hand, in the shape Dagger generates. The
 * Builder collects an AppModule (required) and an ElementModule (defaulted), and AppComponentImpl
 * chains providers from them in dependency order. The injection methods then pull shared instances
 * from those providers into the targets' fields.
 */
package app.di;

import dagger.internal.DoubleCheck;

import android.content.Context;

import app.base.BaseComponent;
import app.base.BaseFieldSetter;
import app.elements.ElementLoader;
import app.elements.ElementMapperProvider;
import app.elements.ElementModule;
import app.elements.LoaderProvider;
import app.elements.MapperArrayProvider;
import app.elements.ParserProvider;

import cite.reader.CiteReaderFieldInjector;
import cite.reader.CiteReaderFragment;

import parser.ElementParserProvider;
import parser.ElementParserRegistry;
import parser.ElementParserRegistryProvider;
import parser.XhtmlParser;

import retrofit2.Retrofit;

public final class AppComponentFactory {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private AppModule appModule;

        private ElementModule networkModule;

        private Builder() {
        }

        /**
         * Fails with an IllegalStateException when setAppModule was never called, because the
         * context and Retrofit providers cannot exist without it; a missing ElementModule is
         * instead replaced by a fresh default.
         */
        public AppComponent build() {
            dagger.internal.Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            if (networkModule == null) {
                networkModule = new ElementModule();
            }
            return new AppComponentImpl(appModule, networkModule);
        }

        public Builder setNetworkModule(ElementModule module) {
            networkModule = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setAppModule(AppModule module) {
            appModule = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }
    }

    private static final class AppComponentImpl implements AppComponent {
        private final AppComponentImpl self = this;

        javax.inject.Provider<Context> contextProvider;

        javax.inject.Provider<ElementMapperProvider.ElementMapper[]> interceptorsProvider;

        javax.inject.Provider<ElementParserRegistry> clientProvider;

        javax.inject.Provider<XhtmlParser> converterProvider;

        javax.inject.Provider<ElementMapperProvider> apiProvider;

        javax.inject.Provider<Retrofit> retrofitProvider;

        javax.inject.Provider<ElementLoader> storeProvider;

        AppComponentImpl(AppModule appModuleParam, ElementModule networkModuleParam) {
            initialize(appModuleParam, networkModuleParam);
        }

        /**
         * Each provider takes references to the providers created before it, so this order must
         * hold: interceptors before the parser registry, the registry before apiProvider,
         * apiProvider and the context before converterProvider, and that before storeProvider.
         * Moving a line earlier would hand a null provider to the one that follows.
         */
        private void initialize(final AppModule appModuleParam, final ElementModule networkModuleParam) {
            // DoubleCheck caches the first result, so every get() on this component returns the
            // same Context.
            this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam));
            this.interceptorsProvider =
                    DoubleCheck.provider(MapperArrayProvider.create(networkModuleParam));
            // clientProvider supplies the ElementParserRegistry. It and converterProvider are used
            // as returned, without the DoubleCheck.provider wrapping applied to the others.
            this.clientProvider = ElementParserRegistryProvider.of(interceptorsProvider);
            this.apiProvider = DoubleCheck.provider(ParserProvider.create(networkModuleParam, clientProvider));
            this.converterProvider = ElementParserProvider.create(contextProvider, apiProvider);
            this.storeProvider = DoubleCheck.provider(LoaderProvider.create(networkModuleParam, converterProvider));
            // Nothing else in the graph needs Retrofit, so it sits last; the cache means the
            // OkHttp client is built once, on the first service injection.
            this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(appModuleParam));
        }

        /**
         * storeProvider is cached, so the session and each CiteReaderFragment injected by this
         * component receive one shared ElementLoader instance.
         */
        private AppSession injectAppFields(AppSession instance) {
            StoreInjector.injectStore(instance, storeProvider.get());
            return instance;
        }

        /**
         * The context and Retrofit are resolved at injection time, so the first call here is the
         * one that builds the HTTP client.
         */
        private BaseComponent injectServiceFields(BaseComponent instance) {
            BaseFieldSetter.setContext(instance, contextProvider.get());
            BaseFieldSetter.setRetrofit(instance, retrofitProvider.get());
            return instance;
        }

        private CiteReaderFragment injectModuleFields(CiteReaderFragment instance) {
            CiteReaderFieldInjector.injectLoader(instance, storeProvider.get());
            return instance;
        }

        @Override
        public void injectModule(CiteReaderFragment citeReader) {
            injectModuleFields(citeReader);
        }

        @Override
        public void injectService(BaseComponent baseComponent) {
            injectServiceFields(baseComponent);
        }

        @Override
        public void injectApplication(AppSession appSession) {
            injectAppFields(appSession);
        }
    }
}
