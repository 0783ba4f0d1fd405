/*
 * Five environments, each paired with a display string; PRE_PROD's string uses a hyphen.
 */
package app.environment

enum class EnvironmentType2(val value: String) {
    PROD("PROD"),
    STG("STG"),
    QA("QA"),
    PRE_PROD("PRE-PROD"),
    DEV("DEV")
}
