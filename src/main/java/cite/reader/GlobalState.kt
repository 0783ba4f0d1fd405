package cite.reader

object GlobalState{
    @JvmStatic
    var enabled :Boolean=true
    @JvmStatic
    var index : Int=0
    @JvmStatic
    var count: Int?=0

    /** The forms the reader's views ask by: isEnabled() and isEnabled. */
    @JvmStatic
    fun isEnabled(): Boolean = enabled

    val isEnabled: Boolean
        @JvmName("isEnabledValue") get() = enabled
}
