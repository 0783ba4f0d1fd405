package com.dratetia.aquila.basics.graph.data

/** A point computed by the evaluator page. */
class Point(
    @JvmField var x: Float = 0f,
    @JvmField var y: Float = 0f,
)
