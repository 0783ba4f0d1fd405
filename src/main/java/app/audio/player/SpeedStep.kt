/*
 * Two values naming a speed step direction: increase or decrease.
 */
package app.audio.player

enum class SpeedStep {
    INCREASE,
    DECREASE
}
