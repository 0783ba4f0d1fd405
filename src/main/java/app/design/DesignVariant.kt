/*
 * Three design variants that carry no data and are told apart only by constant.
 */
package app.design

enum class DesignVariant {
    DESIGN_1,
    DESIGN_2,
    DESIGN_3
}
