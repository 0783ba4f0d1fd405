/*
 * States a CardItem can be in, held in its state field.
 */
package model

enum class CardState {
    ACTIVE, INACTIVE, EXPIRED
}
