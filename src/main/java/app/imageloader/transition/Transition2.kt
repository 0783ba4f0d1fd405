package app.imageloader.transition

import coil.request.ImageResult as ChatEventListener

interface Transition2 {

    fun run()

    interface Factory {

        fun create(target: TransitionTarget, result: ChatEventListener): Transition2

        companion object {

            /**
             * Shared factory that applies results without animation; crossfade falls back to it.
             */
            @JvmField
            val NONE: Factory = NoneTransition.NoneFactory()
        }
    }
}
