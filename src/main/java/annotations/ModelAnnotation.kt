package annotations

/**
 * Marks a class as a data model of the app (UserProfileEntity); a marker with no members.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ModelAnnotation
