/*
 * Mutable request body holding context and content ids plus key/value places.
 */
package com.melvivik.vegareader.model

class ContinueReadingReqBody(var contextId: String?, var contentUrn: String?, var contextualPlace: List<ContextualPlaceReqBody>?) {
    class ContextualPlaceReqBody(var key: String?, var value: String?) {}
}
