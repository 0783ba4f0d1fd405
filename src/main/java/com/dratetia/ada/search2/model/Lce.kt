/*
 * Models a load as loading, content or error, with errors carrying a typed payload just like
 * content.
 */
package com.dratetia.ada.search2.model

sealed class Lce<out T> {
    class Loading<out T> : Lce<T>()
    data class Content<out T>(val payload: T) : Lce<T>()
    data class Error<out T>(val payload: T) : Lce<T>()
}
