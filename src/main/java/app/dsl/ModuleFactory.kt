/*
 * Builds a Koin module with the given start-up flag and runs the declaration block on it.
 */
package app.dsl

import org.koin.core.module.Module

object ModuleFactory {

    fun create(
        createdAtStart: Boolean = false,
        moduleDeclaration: Module.() -> Unit,
    ): Module {
        val module = Module(createdAtStart)
        moduleDeclaration.invoke(module)
        return module
    }

}
