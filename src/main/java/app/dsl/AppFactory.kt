/*
 * Builds a Koin application, applies the optional declaration, then creates its eager instances.
 */
package app.dsl

import org.koin.core.KoinApplication

object AppFactory {

    fun create(appDeclaration: (( KoinApplication) -> Unit)?): KoinApplication {
        val app =  KoinApplication.init()
       appDeclaration?.invoke(app)
        app.createEagerInstances()
        return app
    }
}
