package com.dratetia.aquila.media.novy.view;

/**
 * Empty final class with no members; it cannot be subclassed.
 */
public final class ViewPlaceholder {}
