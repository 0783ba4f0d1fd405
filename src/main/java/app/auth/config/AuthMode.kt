package app.auth.config

/**
 * Which app the sign-in screens are shown for; AuthenticationHelper.initialize sets it and the
 * screens pick their layout and flow by it.
 */
enum class AuthMode {
    Generic, Mojo, PEPA, PearsonPlus, Revel, Viewers, eTextGlobal
}
