/*
 * Asks the system for an internet-capable network over Wi-Fi or cellular and mirrors its
 * availability into a process-wide flag. requestNetwork builds the request and hands
 * ConnectivityManager an adapter around a ChatActionListener. The system then calls onAvailable or
 * onLost on the adapter. Each of these sets connected before notifying the listener, so the
 * listener already sees the new value.
 */
package app.chat.format

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

object NetworkMonitor {
    /**
     * Volatile, because the system callbacks write this flag while other threads read it.
     */
    @Volatile
    var connected = false
        private set

    class NetworkCallbackAdapter(private val callback: ChatActionListener) :
        ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            connected = true
            callback.onAction()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            connected = false
            callback.onCancel()
        }
    }

    fun requestNetwork(context: Context, callback: ChatActionListener) {
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI) // ✅ WiFi
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) // ✅ Mobile Data
            .build()

        val connectivityManager =
            context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        connectivityManager.requestNetwork(networkRequest, NetworkCallbackAdapter(callback))
    }
}
