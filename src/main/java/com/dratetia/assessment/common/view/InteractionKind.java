/*
 * Package-private enum naming eleven interaction kinds, from init to brix.
 */
package com.dratetia.assessment.common.view;

enum InteractionKind {init, highlight, glossary, info, scroll, xref, embedded, audio, video, image, brix}
