/*
 * Empty marker interface that router contracts such as BackRouter extend.
 */
package com.melvivik.sdk.channels.base.navigation

interface BaseRouter
