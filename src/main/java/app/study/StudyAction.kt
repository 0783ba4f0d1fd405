/*
 * Lists the actions taken on a study item, each with a private id; UNKNOWN uses -1.
 */
package app.study

enum class StudyAction(private val id: Int) {
    ANSWER(0),
    SKIP(1),
    FAVORITE(2),
    UN_FAVORITE(3),
    UNKNOWN(-1);
}
