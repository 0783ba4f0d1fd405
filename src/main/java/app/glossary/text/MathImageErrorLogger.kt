/*
 * Prints the stack trace of a math image load error.
 */
package app.glossary.text

internal object MathImageErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = throwable.printStackTrace()
}
