package com.dratetia.altair.sdk.viewer.model

/** A place in the book that the reader's quick view (sense of place) marks; the reader hands it on as it is. */
class SenseOfPlaceHighlight
