/*
 * Final class with no members; no class can extend it.
 */
package com.dratetia.assessment.common.view;

public final class InfoInteractionType {
}
