/*
 * Defines two modes, a distinct type from CreateOrEditAction's same-named constants.
 */
package app.contentselector2

enum class CreateOrEditMode {
    CREATE,
    EDIT
}
