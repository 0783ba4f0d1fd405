/*
 * Provides two view model helpers. One checks whether the first constructor takes a
 * SavedStateHandle. The other builds a ViewModelProvider over the given store with a
 * ViewModelFactory, which receives the class, scope, qualifier and parameters.
 */
package app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.value.ValueSource
import di.factory.ViewModelFactory
import di.parameters.DefinitionParameters
import di.scope.DependencyScope
import kotlin.reflect.KClass

/**
 * Checks whether the first constructor of this view model class takes a [SavedStateHandle].
 */
fun <T : ViewModel> Class<T>.hasSavedStateHandleParam(): Boolean =
    constructors[0].parameterTypes.find { it == SavedStateHandle::class.java } != null

fun <T : ViewModel> resolveViewModel(
    vmClass: KClass<T>,
    viewModelStore: ViewModelStore,
    key: String? = null,
    extras: CreationExtras,
    qualifier: ValueSource? = null,
    scope: DependencyScope,
    parameters: (() -> DefinitionParameters)? = null,
): T {
    val javaClass = vmClass.java
    // The key is chosen in this order: the qualifier's value, then the explicit key, then the
    // provider's default class-based key. When both a qualifier and a key are set, the key is
    // ignored, and asking again with the same key in the same store returns the existing instance.
    return ViewModelProvider(
        viewModelStore,
        ViewModelFactory(vmClass, scope, qualifier, parameters),
        extras
    ).let { provider ->
        qualifier?.let { provider.get(it.value, javaClass) }
            ?: key?.let { provider.get(it, javaClass) }
            ?: provider.get(javaClass)
    }
}
