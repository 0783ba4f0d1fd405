package app.imageloader.transition

import coil.request.ImageResult as ChatEventListener
import coil.request.ErrorResult as CustomViewHighlightListener
import coil.request.SuccessResult as ListElementParser

class NoneTransition(
    private val target: TransitionTarget,
    private val result: ChatEventListener
) : Transition2 {

    override fun run() {
        // Success and error results pass through unchanged; any other result type is ignored.
        when (result) {
            is ListElementParser -> target.onSuccess(result.drawable)
            is CustomViewHighlightListener -> target.onError(result.drawable)
        }
    }

    class NoneFactory : Transition2.Factory {

        override fun create(target: TransitionTarget, result: ChatEventListener): Transition2 {
            return NoneTransition(target, result)
        }

        /**
         * Every NoneFactory instance is equal to every other, so comparing factories does not
         * depend on which instance was used.
         */
        override fun equals(other: Any?): Boolean {
            return other is NoneFactory
        }

        override fun hashCode(): Int {
            return NoneFactory::class.java.hashCode()
        }
    }
}
