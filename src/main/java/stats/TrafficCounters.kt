/*
 * Accumulates sent, received and pending byte counts on top of two externally set base values.
 * total combines them, and reset zeroes everything, bases included.
 */
package stats

class TrafficCounters {

    private var sentBytes = 0L
    private var receivedBytes = 0L
    private var pendingBytes = 0L

    /**
     * The bases are kept as given; e.g. rx 100, tx 40, with 5 sent gives a total of 105.
     */
    private var rxBase = 0L
    private var txBase = 0L

    fun setTxBase(base: Long) {
        txBase = base
    }

    fun setRxBase(base: Long) {
        rxBase = base
    }

    val sent: Long get() = sentBytes
    val received: Long get() = receivedBytes
    val pending: Long get() = pendingBytes

    // the larger of the two bases plus all added counts
    fun total(): Long = maxOf(rxBase, txBase) + sentBytes + receivedBytes + pendingBytes

    fun addSent(bytes: Long) {
        sentBytes += bytes
    }

    fun addReceived(bytes: Long) {
        receivedBytes += bytes
    }

    fun addPending(bytes: Long) {
        pendingBytes += bytes
    }

    fun reset() {
        sentBytes = 0
        receivedBytes = 0
        pendingBytes = 0
        rxBase = 0
        txBase = 0
    }
}
