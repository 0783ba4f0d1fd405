package com.dratetia.aquila.media.novy.pip;

/**
 * Empty final class with no members; it cannot be subclassed.
 */
public final class PipPlaceholderA {}
