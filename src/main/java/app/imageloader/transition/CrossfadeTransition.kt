/*
 * Builds a crossfade from the target's current drawable to a loaded image and hands it to the
 * target's success or error callback. The Factory decides per result. A non-success result or a
 * memory-cache hit gets the no-op transition. Every other result gets a crossfade with the
 * configured duration and intrinsic-size preference.
 */
package app.imageloader.transition

import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.request.ImageResult
import coil.request.ErrorResult
import coil.request.SuccessResult

class CrossfadeTransition(
    private val target: TransitionTarget,
    private val result: ImageResult,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean
) : Transition2 {

    init {
        // Zero or negative durations are rejected at construction with an
        // IllegalArgumentException.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun run() {
        // fadeStart is true for every result except a SuccessResult whose placeholder was cached.
        val drawable = CrossfadeDrawable(
            start = target.drawable,
            end = result.drawable,
            scale = result.request.scale,
            durationMillis = durationMillis,
            fadeStart = result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )
        // Success and error receive the same crossfade drawable; only the callback differs.
        when (result) {
            is SuccessResult -> target.onSuccess(drawable)
            is ErrorResult -> target.onError(drawable)
        }
    }

    class Factory(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition2.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: TransitionTarget, result: ImageResult): Transition2 {
            if (result !is SuccessResult) {
                return Transition2.Factory.NONE.create(target, result)
            }
            // Images served from the memory cache are shown at once, with no fade.
            if (result.dataSource == DataSource.MEMORY_CACHE) {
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

        override fun hashCode(): Int {
            // Hashes both fields that equals compares, so equal factories hash equally; for
            // example, 100 and false give 31*100 + 1237 = 4337.
            var result = durationMillis
            result = 31 * result + preferExactIntrinsicSize.hashCode()
            return result
        }
    }
}
