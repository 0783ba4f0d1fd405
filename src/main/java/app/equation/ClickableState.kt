/*
 * Wraps a single clickable flag in an immutable value.
 */
package app.equation

class ClickableState(val isClickable: Boolean)
