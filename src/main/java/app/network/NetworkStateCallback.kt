/*
 * Pushes network availability into a flow producer, true on onAvailable and false on onLost;
 * trySend never suspends the callback thread.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.ProducerScope

class NetworkStateCallback(private val producer: ProducerScope<Boolean>) : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            producer.trySend(true)
        }

        override fun onLost(network: Network) {
            producer.trySend(false)
        }
    }
