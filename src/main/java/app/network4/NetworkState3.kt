/*
 * Lists the states a request or network connection can be reported in.
 */
package app.network4

enum class NetworkState3 {
    RUNNING, SUCCESS, NO_DATA, FAILED, NO_NETWORK, WIFI, CELLULAR_ENABLED, CELLULAR_DISABLED
}
