/*
 * Declares three enum constants, with NONE as the last value.
 */
package app.content2

enum class UserRole {
    INSTRUCTOR, STUDENT, NONE
}
