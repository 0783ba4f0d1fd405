/*
 * Holds one markup tag: its text, insert index and opener flag.
 */
package app.text.markup

 class MarkupTag {
     var startPosition = 0
     var startTag = false
     var position = 0
     var tag = ""
}
