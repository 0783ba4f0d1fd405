/*
 * Each label is the exact string compared against NavMenuModel.menuName when a menu row is bound.
 */
package app.talnezo

enum class NavMenuKind(
  val label: String,
) {
  AUDIOBOOK("Audiobook"),
  SEARCH("Search"),
  CONTENTS("Contents"),
  NOTEBOOK("Notebook"),
  FLASHCARDS("Flashcards"),
  SETTINGS("Settings"),
  MORE("More"),
  AI_TUTOR("Study Tool"),
  RESOURCES("Resources"),
}
