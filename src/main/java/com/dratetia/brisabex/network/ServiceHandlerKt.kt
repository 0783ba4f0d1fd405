/*
 * Declares three integer error codes, exposed to Java as static members of ServiceHandlerKt.
 */
@file:JvmName("ServiceHandlerKt")

package com.dratetia.brisabex.network

const val DATA_ERROR = 1003
const val INTERNET_DISCONNECTED = 1002
const val OTHER_ERROR = 1004
