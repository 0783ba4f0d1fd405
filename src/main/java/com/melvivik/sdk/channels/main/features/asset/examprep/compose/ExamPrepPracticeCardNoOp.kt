package com.melvivik.sdk.channels.main.features.asset.examprep.compose

/**
 * Empty callback used when building the screen's practice card actions.
 */
internal object ExamPrepPracticeCardNoOp : () -> Unit {
    /**
     * Does nothing, whenever and however often it is called.
     */
    override fun invoke() {
        // Intentionally empty.
    }
}
