/*
 * Declares an empty final class with no members or behaviour.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions;

public final class ViewExtensionsFacade {
}
