/*
 * Holds one sort option row: a numeric id, a label and whether it is the current choice.
 */
package app.menu

data class SortMenuItem(
    val id: Int,
    val name: String,
    val isSelected: Boolean
) {
    override fun toString(): String {
        return "SortMenuItem(id=$id, name=$name, isSelected=$isSelected)"
    }
}
