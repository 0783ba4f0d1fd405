package callback

/**
 * A callback of three arguments (Kotlin's Function3 under the name the code gives it).
 */
typealias AudioClickCallback<P1, P2, P3, R> = (P1, P2, P3) -> R
