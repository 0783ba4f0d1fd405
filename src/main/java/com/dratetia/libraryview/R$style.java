/*
 * Holds the resource IDs of the styles applied to rounded image views and image overlays. Code or
 * layouts apply a style by its ID, and that style's values then set the view's attributes.
 */
package com.dratetia.libraryview;

public final class R$style {
	public static final int RoundedCornerCardImageOverlay = 2132085556;

	public static final int StudyPrepRoundedCornerImageOverlay1 = 2132085901;

	public static final int roundedEdgeImageView = 2132086799;

	public static final int roundedEdgeImageViewMedium = 2132086800;

	public static final int roundedEdgeImageViewSmall = 2132086801;
	/**
	 * The private constructor keeps this constant holder from being instantiated.
	 */
	private R$style() {}
}
