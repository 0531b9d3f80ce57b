/*
 * Reads the active network's capabilities from ConnectivityManager afresh on each call and turns
 * them into a connected flag, a transport name or a VPN state. Nothing is cached between calls.
 * isConnectionAvailable and getConnectionType only forward to isConnected and connectionType.
 */
package gi

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.utils.SingleLazy

/**
 * Answers from the system's connectivity service: whether a network is connected, its transport
 * ("wifi", "cellular", "ethernet", "vpn", "none") and whether it runs through a VPN (1 yes, 0 no,
 * -1 unknown).
 */
class NetworkMonitor private constructor(context: Context) {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    companion object : SingleLazy<NetworkMonitor, Context>(::NetworkMonitor)

    /**
     * Null when the service, an active network or its capabilities is missing. Each caller maps
     * null to its no-network answer: false, "none" or -1.
     */
    private fun capabilities(): NetworkCapabilities? {
        val manager = connectivityManager ?: return null
        val network = manager.activeNetwork ?: return null
        return manager.getNetworkCapabilities(network)
    }

    fun isConnected(): Boolean {
        return capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    fun isConnectionAvailable(): Boolean = isConnected()

    fun connectionType(): String {
        val caps = capabilities() ?: return "none"
        return when {
            // VPN is tested first, so a network carrying both VPN and Wi-Fi transports reports
            // "vpn". Transports outside the four give "other".
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "vpn"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    fun getConnectionType(): String = connectionType()

    fun getVpnState(): Int {
        val caps = capabilities() ?: return -1
        return if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) 1 else 0
    }
}
