package app.dsl

import org.koin.core.KoinApplication as AppConfig

object AppFactory {

    fun create(appDeclaration: (( AppConfig) -> Unit)?): AppConfig {
        val app =  AppConfig.init()
       appDeclaration?.invoke(app)
        // The optional declaration runs first, so its settings are in place before initialize.
        app.createEagerInstances()
        return app
    }
}
