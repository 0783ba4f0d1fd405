/*
 * A single callback that receives the tapped navigation menu item; as a fun interface it can be
 * written as a lambda.
 */
package app.talnezo

fun interface MenuClickListener {
  fun onMenuSelected(navMenuModel: NavMenuModel)
}
