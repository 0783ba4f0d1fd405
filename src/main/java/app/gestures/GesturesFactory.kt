/*
 * Extension that returns the shared CentroidCalculator object as the PointerOffsetProvider.
 */
@file:JvmName("GesturesFactory")

package app.gestures

import c3.h_2

fun h_2.defaultFlingBehavior(): PointerOffsetProvider {
    return CentroidCalculator
}
