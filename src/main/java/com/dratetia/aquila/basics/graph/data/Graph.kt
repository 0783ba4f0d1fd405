package com.dratetia.aquila.basics.graph.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An interactive graph: its chart (axes), the variables of its data table and the inputs that let
 * the reader edit some of them. Parsed from the interactive's JSON and handed to the evaluator page.
 */
@Parcelize
class Graph(
    @JvmField var id: String? = null,
    @JvmField var title: String? = null,
    @JvmField var type: String? = null,
    @JvmField var chart: Chart? = null,
    @JvmField var variables: MutableList<Variable>? = null,
    @JvmField var inputs: MutableList<Input>? = null,
) : Parcelable {

    fun getXAxisLabel(): String = chart?.getAxis("x")?.label ?: ""

    fun getYAxisLabel(): String = chart?.getAxis("y")?.label ?: ""

    /** The variables the reader edits: those an input is bound to, in the inputs' order. */
    fun getUserVariables(): List<Variable> =
        inputs.orEmpty().mapNotNull { input -> variables?.firstOrNull { it.id == input.variable } }

    /** The input type bound to the variable [id]; a numeric field when no input names it. */
    fun typeOf(id: String?): Input.Type =
        inputs?.firstOrNull { it.variable == id }?.type ?: Input.Type.NUMERIC

    /** Stores the reader's [value] as the variable's current value. */
    fun constraintValue(id: String?, value: Float) {
        variables?.firstOrNull { it.id == id }?.constraints?.value = value
    }
}
