/*
 * Declares a final class with an empty body: no constants, fields or methods.
 */
package com.dratetia.altair.sdk.view;

public final class ViewConstants {
}
