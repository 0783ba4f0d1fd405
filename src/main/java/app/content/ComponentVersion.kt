package app.content

/**
 * The name of the component and its version number.
 */
enum class ComponentVersion(val tag : String, val value : String)
{
    /**
     * The tag names the component and value holds its version string.
     */
    COMPONENT_VERSION("componentVersion", "0.1.082")
}
