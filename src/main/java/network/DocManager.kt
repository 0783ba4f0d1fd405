package network

/**
 * Marks a service method whose response is a markup document rather than JSON.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class DocManager
