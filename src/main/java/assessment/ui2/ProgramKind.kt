/*
 * Lists two program kinds, ILP and GLP, with no data.
 */
package assessment.ui2

enum class ProgramKind {
    ILP, GLP
}
