package config

/**
 * Which reset options the sign-in help screen offers, by the code that
 * AuthenticationHelper.getDefaultStatusCode holds: email only, text message only, any other code
 * both.
 */
enum class ChatEventListener(private val code: Int) {
    EMAIL_ON(1),
    TEXT_MSG_ON(2);

    fun code(): Int = code
}
