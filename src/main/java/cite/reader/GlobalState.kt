package cite.reader

object GlobalState{
    @JvmStatic
    var enabled :Boolean=true
    @JvmStatic
    var index : Int=0
    @JvmStatic
    var count: Int?=0
}
