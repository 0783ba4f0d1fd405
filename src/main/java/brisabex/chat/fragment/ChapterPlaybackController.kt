/*
 * Defines the contract for a chapter player: lookups that map short chapter ids to full ids, names
 * and links, and page ids to URLs and indices, plus commands to play, stop, seek, reset and
 * release.
 */
package brisabex.chat.fragment

interface ChapterPlaybackController {
  /**
   * Unlike getCurrentChapterId, this is nullable, so callers must handle there being no current
   * page.
   */
  fun getCurrentPageId(): String?
  fun getCurrentChapterId(): String
  fun findChapterUrl(chapterIdShort: String): String?
  fun getPageUrl(pageId: String): String?
  fun getPageIndex(pageId: String): Int
  fun resolveChapterId(chapterIdShort: String): String?
  fun getChapterName(chapterId: String): String
  fun getShortChapterName(chapterId:String):String?
  fun getChapterLink(chapterId: String): String?
  fun expandChapterId(chapterIdShort: String): String?
  fun isPlaying(): Boolean
  fun play()
  fun stopPlayback()
  fun hideControls()
  fun seekToPage(pageIndex: Int)
  fun seekToPosition(currentPosition: Long)

  fun reset()
  fun release()

  fun loadContent()

}
