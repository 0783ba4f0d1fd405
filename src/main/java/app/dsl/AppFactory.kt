package app.dsl

import app.core.AppConfig

object AppFactory {

    fun create(appDeclaration: (( AppConfig) -> Unit)?): AppConfig {
        val app =  AppConfig.create()
       appDeclaration?.invoke(app)
        // The optional declaration runs first, so its settings are in place before initialize.
        app.initialize()
        return app
    }
}
