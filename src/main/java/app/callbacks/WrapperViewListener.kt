package app.callbacks

/**
 * The view that wraps an embedded assessment: asked to load the attempt again after a submit.
 */
interface WrapperViewListener {
    fun onRetry()
}
