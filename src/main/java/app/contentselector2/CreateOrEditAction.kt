/*
 * Defines two actions, CREATE with ordinal 0 and EDIT with 1.
 */
package app.contentselector2

enum class CreateOrEditAction {
    CREATE,
    EDIT
}
