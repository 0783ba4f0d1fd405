/*
 * Contract for a transition that delivers an image result to a target, plus a factory making one
 * per result.
 */
package app.imageloader.transition

import coil.request.ImageResult

interface Transition2 {

    fun run()

    interface Factory {

        fun create(target: TransitionTarget, result: ImageResult): Transition2

        companion object {

            @JvmField
            val NONE: Factory = NoneTransition.NoneFactory()
        }
    }
}
