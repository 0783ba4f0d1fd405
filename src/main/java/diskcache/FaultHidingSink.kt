/*
 * Wraps a sink so that I/O failures are passed to onException instead of being thrown, which lets
 * writers finish without catching errors.
 */
package diskcache

import okio.Buffer
import okio.Sink
import okio.ForwardingSink
import java.io.IOException

internal class FaultHidingSink(
  delegate: Sink,
  private val onException: (IOException) -> Unit,
) : ForwardingSink(delegate) {
  private var failed = false

  /**
   * After a failure, bytes are skipped from source rather than written, so the caller's buffer is
   * still drained.
   */
  override fun write(source: Buffer, byteCount: Long) {
    if (failed) {
      source.skip(byteCount)
      return
    }
    try {
      super.write(source, byteCount)
    } catch (e: IOException) {
      failed = true
      onException(e)
    }
  }

  override fun close() {
    try {
      super.close()
    } catch (e: IOException) {
      failed = true
      onException(e)
    }
  }

  override fun flush() {
    try {
      super.flush()
    } catch (e: IOException) {
      failed = true
      onException(e)
    }
  }
}
