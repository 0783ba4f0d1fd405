/*
 * Three-valued check state: checked, unchecked, or in between.
 */
package notebook.ui

enum class CheckState {
    Checked, Unchecked, Intermediate
}
