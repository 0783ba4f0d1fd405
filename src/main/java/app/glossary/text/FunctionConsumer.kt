package app.glossary.text

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to Consumer. Each value is forwarded unchanged.
 */
internal class FunctionConsumer<T>(private val func: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = func(t)
}
