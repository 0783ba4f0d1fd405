/*
 * Groups custom attributes into arrays, one per custom view, together with index constants into
 * those arrays. A view passes an array to obtainStyledAttributes and then reads each value from
 * the returned TypedArray by index. The order of entries in an array and the value of its index
 * constants have to stay in step, or reads return the wrong attribute.
 */
package com.dratetia.libraryview;

public final class R$styleable {
	/**
	 * CircleView has four entries, so 0 to 3 are its only valid indexes.
	 */
	public static final int[] CircleView = new int[] {
		0x7f04025a, 0x7f04025c, 0x7f04025e, 0x7f04025f
	};

	/**
	 * Each index constant is a position in its array. For example, CircleView_circleColor = 0
	 * reads the first value of a TypedArray built from CircleView, and
	 * CircleView_circleStrokeWidth = 3 reads the fourth and last.
	 */
	public static final int CircleView_circleColor = 0;

	public static final int CircleView_circleDrawOnlystroke = 1;

	public static final int CircleView_circleRadius = 2;

	public static final int CircleView_circleStrokeWidth = 3;

	/**
	 * CircularDotsLoader has a single entry, so its only valid index is 0.
	 */
	public static final int[] CircularDotsLoader = new int[] {
		0x7f040532
	};

	public static final int CircularDotsLoader_loader_bigCircleRadius = 0;

	/**
	 * DotsLoaderBaseView holds seven attributes with indexes 0 to 6. For example,
	 * DotsLoaderBaseView_loader_showRunningShadow = 6 picks the last entry.
	 */
	public static final int[] DotsLoaderBaseView = new int[] {
		0x7f040531, 0x7f040533, 0x7f040534, 0x7f040537, 0x7f04053a, 0x7f04053b,
		0x7f04053d
	};

	public static final int DotsLoaderBaseView_loader_animDur = 0;

	public static final int DotsLoaderBaseView_loader_circleRadius = 1;

	public static final int DotsLoaderBaseView_loader_defaultColor = 2;

	public static final int DotsLoaderBaseView_loader_firstShadowColor = 3;

	public static final int DotsLoaderBaseView_loader_secondShadowColor = 4;

	public static final int DotsLoaderBaseView_loader_selectedColor = 5;

	public static final int DotsLoaderBaseView_loader_showRunningShadow = 6;

	/**
	 * LazyLoader holds nine attributes, indexed 0 to 8. Its index constants follow the same order
	 * as the lazyloader_ fields in R$attr.
	 */
	public static final int[] LazyLoader = new int[] {
		0x7f040512, 0x7f040513, 0x7f040514, 0x7f040515, 0x7f040516, 0x7f040517,
		0x7f040518, 0x7f040519, 0x7f04051a
	};

	public static final int LazyLoader_lazyloader_animDur = 0;

	public static final int LazyLoader_lazyloader_dotsDist = 1;

	public static final int LazyLoader_lazyloader_dotsRadius = 2;

	public static final int LazyLoader_lazyloader_firstDelayDur = 3;

	public static final int LazyLoader_lazyloader_firstDotColor = 4;

	public static final int LazyLoader_lazyloader_interpolator = 5;

	public static final int LazyLoader_lazyloader_secondDelayDur = 6;

	public static final int LazyLoader_lazyloader_secondDotColor = 7;

	public static final int LazyLoader_lazyloader_thirdDotColor = 8;

	/**
	 * LinearDotsLoader has five entries. Its loader_noOfDots value is read at index 3, the fourth
	 * position.
	 */
	public static final int[] LinearDotsLoader = new int[] {
		0x7f040535, 0x7f040536, 0x7f040538, 0x7f040539, 0x7f04053c
	};

	public static final int LinearDotsLoader_loader_dotsDist = 0;

	public static final int LinearDotsLoader_loader_expandOnSelect = 1;

	public static final int LinearDotsLoader_loader_isSingleDir = 2;

	public static final int LinearDotsLoader_loader_noOfDots = 3;

	public static final int LinearDotsLoader_loader_selectedRadius = 4;

	/**
	 * ScrollingPagerIndicator has ten entries with indexes 0 to 9. The last one,
	 * spi_visibleDotThreshold, is read at index 9.
	 */
	public static final int[] ScrollingPagerIndicator = new int[] {
		0x7f0407ae, 0x7f0407af, 0x7f0407b0, 0x7f0407b1, 0x7f0407b2, 0x7f0407b3,
		0x7f0407b4, 0x7f0407b5, 0x7f0407b6, 0x7f0407b7
	};

	public static final int ScrollingPagerIndicator_spi_dotColor = 0;

	public static final int ScrollingPagerIndicator_spi_dotMinimumSize = 1;

	public static final int ScrollingPagerIndicator_spi_dotSelectedColor = 2;

	public static final int ScrollingPagerIndicator_spi_dotSelectedSize = 3;

	public static final int ScrollingPagerIndicator_spi_dotSize = 4;

	public static final int ScrollingPagerIndicator_spi_dotSpacing = 5;

	public static final int ScrollingPagerIndicator_spi_looped = 6;

	public static final int ScrollingPagerIndicator_spi_orientation = 7;

	public static final int ScrollingPagerIndicator_spi_visibleDotCount = 8;

	public static final int ScrollingPagerIndicator_spi_visibleDotThreshold = 9;
	/**
	 * The private constructor prevents instances, so the arrays and indexes are only reached
	 * statically.
	 */
	private R$styleable() {}
}
