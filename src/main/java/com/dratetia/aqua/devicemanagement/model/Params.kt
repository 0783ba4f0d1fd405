/*
 * Wraps a single non-null params string so instances compare by value.
 */
package com.dratetia.aqua.devicemanagement.model

data class Params(val params: String)
