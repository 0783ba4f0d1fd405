/*
 * Row kinds whose ordinals serve as RecyclerView view types, so reordering the constants renumbers
 * those types.
 */
package resource.search

enum class ResourceViewType {
    Document,
    Audio,
    Quiz,
    Image,
    Video,
    WebLink,
    Page,
    Interactive,
    Activities,
    Zip,
    Misc,
    Spark,
    Figures,
    SectionHeader,
    History,
    Carousel,
    Welcome,
    Empty,
    NetworkState,
    Unknown
}
