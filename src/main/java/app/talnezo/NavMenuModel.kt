/*
 * displayName and both icon fields are Android resource ids, used as a string and as drawables.
 */
package app.talnezo

data class NavMenuModel(
  val menuName: String,
  val displayName: Int,
  var visibleOption: Boolean,
  var menuOrder: Int,
  val menuIconDefault: Int,
  val menuIconDarkMode: Int,
)
