package com.dratetia.aquila.basics.graph.ui.widget;

/**
 * Declares no members; setSeries accepts any implementation.
 */
public interface ValueSeries {

}
