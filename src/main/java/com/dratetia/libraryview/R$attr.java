/*
 * Maps the names of custom view attributes to integer resource IDs. The attributes fall into four
 * prefixed groups: circle, lazyloader, loader and spi. Each group lines up with the attribute sets
 * declared in R$styleable. Code hands these IDs to the Android resource APIs, where a number only
 * identifies an attribute and says nothing about its value.
 */
package com.dratetia.libraryview;

public final class R$attr {
	/**
	 * These fields are static final ints with constant values, so Java copies each value into any
	 * class that reads it when that class is compiled. A changed value here only reaches readers
	 * after they are rebuilt.
	 */
	public static final int circleColor = 2130969178;

	public static final int circleDrawOnlystroke = 2130969180;

	public static final int circleRadius = 2130969182;

	public static final int circleStrokeWidth = 2130969183;

	/**
	 * The nine lazyloader_ attributes appear in the same order as the LazyLoader index constants
	 * in R$styleable, from animDur at index 0 to thirdDotColor at index 8.
	 */
	public static final int lazyloader_animDur = 2130969874;

	public static final int lazyloader_dotsDist = 2130969875;

	public static final int lazyloader_dotsRadius = 2130969876;

	public static final int lazyloader_firstDelayDur = 2130969877;

	public static final int lazyloader_firstDotColor = 2130969878;

	public static final int lazyloader_interpolator = 2130969879;

	public static final int lazyloader_secondDelayDur = 2130969880;

	public static final int lazyloader_secondDotColor = 2130969881;

	public static final int lazyloader_thirdDotColor = 2130969882;

	/**
	 * The loader_ attributes are spread over three R$styleable groups: DotsLoaderBaseView,
	 * CircularDotsLoader and LinearDotsLoader. For example, bigCircleRadius belongs only to
	 * CircularDotsLoader.
	 */
	public static final int loader_animDur = 2130969905;

	public static final int loader_bigCircleRadius = 2130969906;

	public static final int loader_circleRadius = 2130969907;

	public static final int loader_defaultColor = 2130969908;

	public static final int loader_dotsDist = 2130969909;

	public static final int loader_expandOnSelect = 2130969910;

	public static final int loader_firstShadowColor = 2130969911;

	public static final int loader_isSingleDir = 2130969912;

	public static final int loader_noOfDots = 2130969913;

	public static final int loader_secondShadowColor = 2130969914;

	public static final int loader_selectedColor = 2130969915;

	public static final int loader_selectedRadius = 2130969916;

	public static final int loader_showRunningShadow = 2130969917;

	/**
	 * All ten spi_ attributes have a matching index constant in the ScrollingPagerIndicator group
	 * of R$styleable.
	 */
	public static final int spi_dotColor = 2130970542;

	public static final int spi_dotMinimumSize = 2130970543;

	public static final int spi_dotSelectedColor = 2130970544;

	public static final int spi_dotSelectedSize = 2130970545;

	public static final int spi_dotSize = 2130970546;

	public static final int spi_dotSpacing = 2130970547;

	public static final int spi_looped = 2130970548;

	public static final int spi_orientation = 2130970549;

	public static final int spi_visibleDotCount = 2130970550;

	public static final int spi_visibleDotThreshold = 2130970551;
	/**
	 * The private constructor keeps the class from being instantiated, so it serves only as a
	 * namespace for its constants.
	 */
	private R$attr() {}
}
