/*
 * Holds an element position with its resource and parent resource identifiers, both nullable.
 */
package app.model3

data class LastLocation(val elementPosition: Int, val resourceId: String?, val parentResId: String?)
