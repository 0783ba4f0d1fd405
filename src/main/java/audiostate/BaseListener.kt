/*
 * Root callback contract that the other listener interfaces extend to gain refresh.
 */
package audiostate

interface BaseListener {
    fun refresh()
}
