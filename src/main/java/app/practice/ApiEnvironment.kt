package app.practice

/** The prep hosts of the practice API (the same as the study prep view model's); baseUrl is the setting. */
enum class ApiEnvironment(var baseUrl: String) {
    QA("https://prep-qa.studyhost.example/aggregation/"),
    INT("https://prep-int.studyhost.example/aggregation/"),
    STAGING("https://prep-stg.studyhost.example/aggregation/"),
    PRODUCTION("https://prep.studyhost.example/aggregation/")
}
