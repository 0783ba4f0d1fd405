package assessment.model

/**
 * Mutable holder of three float offsets, each starting at zero.
 */
class Offsets {
    var offsetX: Float = 0f // X offset
    var offsetY: Float = 0f // Y offset
    var offsetZ: Float = 0f // Z offset
}
