/*
 * Two-valued format tag for a glossary item; GlossaryItem defaults to XML.
 */
package app.glossary

enum class GlossaryItemType {
    XML, JSON
}
