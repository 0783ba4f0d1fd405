/*
 * An immutable pair of status and optional message, created only through the factory. success()
 * and running() return shared instances, while the other factories build a new object on each
 * call.
 */
package app.network4

class NetworkState2 private constructor(val status: NetworkState3, val msg:String? = null)
{
    companion object Factory
    {
        private val successState = NetworkState2(NetworkState3.SUCCESS)
        private val runningState = NetworkState2(NetworkState3.RUNNING)

        fun failed(msg:String?):NetworkState2 = NetworkState2(NetworkState3.FAILED,msg)
        fun success():NetworkState2 = successState
        fun running():NetworkState2 = runningState
        fun noData(msg: String) = NetworkState2(
            NetworkState3.NO_DATA,msg)
        fun noNetwork(msg: String?)= NetworkState2(
            NetworkState3.NO_NETWORK,msg)
    }

    /**
     * Equality is by status and message rather than by identity, so two separately made
     * failed("x") states are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkState2) return false
        if (status != other.status) return false
        if (msg != other.msg) return false
        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // A null message counts as hash 0, which keeps hashCode consistent with equals.
        result = 31 * result + (msg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NetworkState(status=$status, msg=$msg)"
    }
}
