package app.gestures

import j2.g_2
import w2.o_2
import x3.d_2
import x3.h_2

internal object CentroidCalculator : PointerOffsetProvider {

    /**
     * Sums every change's offset, then scales by minus 64dp in pixels; bounds is not used.
     */
    override fun d_2.calculateCentroid(
        event: o_2,
        bounds: Long
    ): Long {
        // Sum of the offsets of all changes in the event
        var total = g_2.b.c()

        event.c().forEach { change ->
            total = g_2.r(total, change.m())
        }

        // Scale the sum by -64dp in pixels
        return g_2.s(total, -u1(h_2.h(64f)))
    }
}
