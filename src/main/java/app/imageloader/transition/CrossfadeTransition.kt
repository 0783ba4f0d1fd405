package app.imageloader.transition

import coil.decode.DataSource as AudioPlayer
import coil.drawable.CrossfadeDrawable as AbstractPageView
import coil.request.ImageResult as ChatEventListener
import coil.request.ErrorResult as CustomViewHighlightListener
import coil.request.SuccessResult as ListElementParser

class CrossfadeTransition(
    private val target: TransitionTarget,
    private val result: ChatEventListener,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean
) : Transition2 {

    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun run() {
        // Builds a fresh crossfade from the current drawable to the result's. The start fades out
        // unless the result is a success whose placeholder was cached.
        val drawable = AbstractPageView(
            start = target.drawable,
            end = result.drawable,
            scale = result.request.scale,
            durationMillis = durationMillis,
            fadeStart = result !is ListElementParser || !result.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )
        when (result) {
            is ListElementParser -> target.onSuccess(drawable)
            is CustomViewHighlightListener -> target.onError(drawable)
        }
    }

    class Factory(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition2.Factory {

        /**
         * Checked here too, so a bad duration fails when the factory is built rather than on the
         * first load.
         */
        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: TransitionTarget, result: ChatEventListener): Transition2 {
            // Only success results get a crossfade.
            if (result !is ListElementParser) {
                return Transition2.Factory.NONE.create(target, result)
            }
            // Results served from the memory cache appear at once, without animation.
            if (result.dataSource == AudioPlayer.MEMORY_CACHE) {
                return Transition2.Factory.NONE.create(target, result)
            }
            return CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Factory &&
                    durationMillis == other.durationMillis &&
                    preferExactIntrinsicSize == other.preferExactIntrinsicSize
        }

        /**
         * Matches equals. For example, (100, false) gives 31 * 100 + 1237 = 4337.
         */
        override fun hashCode(): Int {
            var result = durationMillis
            result = 31 * result + preferExactIntrinsicSize.hashCode()
            return result
        }
    }
}
