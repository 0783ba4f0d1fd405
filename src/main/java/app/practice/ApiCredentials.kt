package app.practice

/** Who calls the practice API and on which host: the tenant headers go with every call. */
data class ApiCredentials(
    val userId: String,
    val environment: ApiEnvironment,
    val tenantId: String,
    val tenantKey: String
)
