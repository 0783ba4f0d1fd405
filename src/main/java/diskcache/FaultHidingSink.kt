package diskcache

import okio.Buffer as e_2
import okio.Sink as h0_2
import okio.ForwardingSink as m_2
import java.io.IOException

internal class FaultHidingSink(
  delegate: h0_2,
  private val onException: (IOException) -> Unit,
) : m_2(delegate) {
  private var failed = false

  override fun write(source: e_2, byteCount: Long) {
    // After any failure, later writes are skipped but still consumed from the source, so callers
    // never see another exception from this sink.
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
