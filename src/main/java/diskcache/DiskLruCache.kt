/*
 * Adapts a DiskLruCacheCore, whose entries each hold ENTRY_COUNT values, to the DiskCache
 * interface by giving every entry a metadata slot and a data slot. Lookups and edits both hash the
 * caller's key first. They then wrap the core snapshot or editor, so callers reach files through
 * the metadata and data properties instead of raw indices.
 */
package diskcache

import d50.a0_2
import d50.h_2
import d50.k_2
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A [DiskCache] that keeps the metadata and the data of each entry as two values of a
 * [DiskLruCacheCore] entry. Keys are encoded before they are passed to the core cache.
 */
internal class DiskLruCache(
  val maxSize: Long,
  val directory: a0_2,
  override val fileSystem: k_2,
  cleanupDispatcher: CoroutineDispatcher,
) : DiskCache {
  /**
   * valueCount fixes how many values every core entry has, so METADATA_INDEX and DATA_INDEX must
   * both stay below ENTRY_COUNT.
   */
  private val journal = DiskLruCacheCore(
    fileSystem = fileSystem,
    directory = directory,
    cleanupDispatcher = cleanupDispatcher,
    maxSize = maxSize,
    appVersion = VERSION,
    valueCount = ENTRY_COUNT,
  )

  /**
   * get and edit both go through this, so any change here changes which core entry every existing
   * key maps to.
   */
  private fun hashKey(key: String) = h_2.e.d(key).N().n()

  override fun get(key: String): DiskCache.Snapshot? {
    val snapshot = journal.get(hashKey(key)) ?: return null
    return Snapshot(snapshot)
  }

  override fun edit(key: String): DiskCache.Editor? {
    val editor = journal.edit(hashKey(key)) ?: return null
    return Editor(editor)
  }

  private class Snapshot(
    private val snapshot: DiskLruCacheCore.Snapshot,
  ) : DiskCache.Snapshot {

    override val metadata: a0_2
      get() = snapshot.file(METADATA_INDEX)

    override val data: a0_2
      get() = snapshot.file(DATA_INDEX)

    override fun edit(): Editor? {
      val editor = snapshot.edit() ?: return null
      return Editor(editor)
    }

    override fun close() = snapshot.close()
  }

  private class Editor(
    private val editor: DiskLruCacheCore.Editor,
  ) : DiskCache.Editor {

    override val metadata: a0_2
      get() = editor.newSink(METADATA_INDEX)

    override val data: a0_2
      get() = editor.newSink(DATA_INDEX)

    override fun abort() = editor.abort()

    override fun snapshot(): Snapshot? = editor.snapshot()?.let { Snapshot(it) }
  }

  internal companion object {
    internal const val VERSION = 1
    internal const val METADATA_INDEX = 0
    internal const val DATA_INDEX = 1
    internal const val ENTRY_COUNT = 2
  }
}
