package feedbackdialog

/**
 * Shared stateless singleton for places that need a callback but should do nothing.
 */
internal object NoOpCallback: Function0<Unit> {
    override fun invoke() {
        // Intentionally empty — no-op callback
    }
}
