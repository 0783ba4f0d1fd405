package app.network2

/**
 * Supplies header names and values that AuthInterceptor reads per request.
 */
interface TokenProvider {
    val token: HashMap<String, String?>
}
