/*
 * Delivers an image result to the target directly, with no animation. The success drawable goes to
 * onSuccess and the error drawable to onError.
 */
package app.imageloader.transition

import coil.request.ImageResult
import coil.request.ErrorResult
import coil.request.SuccessResult

class NoneTransition(
    private val target: TransitionTarget,
    private val result: ImageResult
) : Transition2 {

    override fun run() {
        when (result) {
            is SuccessResult -> target.onSuccess(result.drawable)
            is ErrorResult -> target.onError(result.drawable)
        }
    }

    class NoneFactory : Transition2.Factory {

        override fun create(target: TransitionTarget, result: ImageResult): Transition2 {
            return NoneTransition(target, result)
        }

        /**
         * All NoneFactory instances are interchangeable, so equality is by type and the hash is
         * the class's hash.
         */
        override fun equals(other: Any?): Boolean {
            return other is NoneFactory
        }

        override fun hashCode(): Int {
            return NoneFactory::class.java.hashCode()
        }
    }
}
