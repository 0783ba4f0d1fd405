/*
 * Wraps an executor so that tasks are dropped once shutdown is called. The flag is checked when a
 * task is submitted and again just before a queued task runs.
 */
package app.barcode2

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class ShutdownGuardExecutor(private val delegate: Executor) : Executor {
    private val isShutdown = AtomicBoolean()
    override fun execute(command: Runnable) {
        if (isShutdown.get()) {
            return
        }
        delegate.execute { runIfActive(command) }
    }

    private fun runIfActive(command: Runnable) {
        // A task queued before shutdown is still skipped here.
        if (isShutdown.get()) {
            return
        }
        command.run()
    }

    fun shutdown() {
        isShutdown.set(true)
    }
}
