/*
 * Holds one popup menu row: an id, icon and text color resource ids, and a label.
 */
package app.menu

data class CardMenuItem(
    val id: Long, val icon: Int, val name: String, val textColor: Int
) {
    override fun toString(): String {
        return "CardMenuItem(id=$id, icon=$icon, name=$name, textColor=$textColor)"
    }
}
