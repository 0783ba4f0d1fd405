/*
 * Declares a singleton object that currently has no members at all.
 */
package com.dratetia.aqua.mojo

object DeeplinkConstants {

}
