package app.session

import java.util.UUID

/**
 * The id of the user's current app session, shared by the analytics that report it.
 */
object SessionState {

    private var sessionId: String = UUID.randomUUID().toString()

    fun current(): String = sessionId

    fun update(id: String) {
        sessionId = id
    }
}
