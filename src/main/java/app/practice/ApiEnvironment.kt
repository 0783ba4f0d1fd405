package app.practice

/** The prep hosts of the practice API (the same as the study prep view model's) and its card feedback hosts; baseUrl and feedbackUrl are the settings. */
enum class ApiEnvironment(var baseUrl: String, var feedbackUrl: String) {
    QA("https://prep-qa.studyhost.example/aggregation/", "https://feedback-qa.studyhost.example/ber-api/"),
    INT("https://prep-int.studyhost.example/aggregation/", "https://feedback-int.studyhost.example/ber-api/"),
    STAGING("https://prep-stg.studyhost.example/aggregation/", "https://feedback-stg.studyhost.example/ber-api/"),
    PRODUCTION("https://prep.studyhost.example/aggregation/", "https://feedback.studyhost.example/ber-api/")
}
