package app.auth.config

/**
 * Outcomes of the sign-in flow, by name: the status strings that AuthenticationHelper hands to its
 * AuthResultCallback and broadcasts as "auth_account_status_type".
 */
enum class AuthResult {
    LOGIN_SUCCESS,
    LOGIN_FAILURE,
    POLICY_ACCEPTED,
    POLICY_DECLINED,
    POLICY_NOT_AVAILABLE,
    AUTH_ACTIVITY_CLOSED
}
