/*
 * Names the five kinds of section an ExpandableItem3 can be tagged with.
 */
package app.expandable2

enum class SectionType {
    PART,
    CHAPTER,
    MODULE,
    SLATE,
    SUBMODULE
}
