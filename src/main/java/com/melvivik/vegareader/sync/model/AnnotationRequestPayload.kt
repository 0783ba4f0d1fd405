/*
 * Wraps the annotations sent in one request as a notes list, which starts empty rather than null.
 */
package com.melvivik.vegareader.sync.model

class AnnotationRequestPayload {
    var notes: MutableList<ServerAnnotation> = mutableListOf()
}
