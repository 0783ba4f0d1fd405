package app.glossary.text

import io.reactivex.functions.Consumer as g_2

/**
 * Adapts a Kotlin function to g_2. Each value is forwarded unchanged.
 */
internal class FunctionConsumer<T>(private val func: (T) -> Unit) : g_2<T> {
    override fun accept(t: T) = func(t)
}
