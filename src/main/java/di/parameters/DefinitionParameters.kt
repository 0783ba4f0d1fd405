package di.parameters

import kotlin.reflect.KClass

/**
 * Holds parameters passed to a dependency definition
 */
open class DefinitionParameters(private val _values: MutableList<Any?> = mutableListOf()) {

    /**
     * Add parameter
     * @param value
     */
    fun add(value: Any) = apply { _values.add(value) }

    /**
     * Get first parameter that is an instance of given class
     * @param clazz
     */
    fun <T : Any> get(clazz: KClass<*>): T? {
        // The first match in insertion order wins; null entries never match, and an empty list or
        // no match gives null.
        return _values.firstOrNull {
            clazz.isInstance(it)
        }?.let {
            it as? T
        }
    }

    override fun toString(): String {
        return "DefinitionParameters" + _values.toList()
    }

    companion object
}
