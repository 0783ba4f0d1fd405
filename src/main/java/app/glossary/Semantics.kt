package app.glossary

/**
 * Holds basic info about an HTML semantic tags and indexes
 *
 * @property charStart Start index of where the tag will be decorated
 * @property charEnd Last index of where the tag will be decorated
 * @property type A coded type of what the tag should be rendered as
 */
data class Semantics(var charStart: Int, var charEnd: Int, var type: SemanticType)
