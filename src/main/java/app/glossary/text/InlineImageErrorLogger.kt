/*
 * Prints the stack trace of an image load error.
 */
package app.glossary.text

internal object InlineImageErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = throwable.printStackTrace()
}
