package input

/** A message typed into the tutor's input bar. */
interface InputMessage {
    fun text(): String?
}
