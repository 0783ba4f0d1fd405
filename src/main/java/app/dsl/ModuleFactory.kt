package app.dsl

import org.koin.core.module.Module as ModuleConfig

object ModuleFactory {

    fun create(
        createdAtStart: Boolean = false,
        moduleDeclaration: ModuleConfig.() -> Unit,
    ): ModuleConfig {
        val module = ModuleConfig(createdAtStart)
        // The module is returned as declared; no initialization step follows, unlike AppFactory.
        moduleDeclaration.invoke(module)
        return module
    }

}
