/*
 * Marks a value as loading, as an error, or as content.
 */
package com.dratetia.ada.notebook.model

sealed class Lce<T> {

    class Loading<T> : Lce<T>()
    data class Error<T>(val payload: T) : Lce<T>()
    data class Content<T>(val payload: T) : Lce<T>()

}
