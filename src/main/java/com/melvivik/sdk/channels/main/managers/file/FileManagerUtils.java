/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.melvivik.sdk.channels.main.managers.file;

public final class FileManagerUtils {}
