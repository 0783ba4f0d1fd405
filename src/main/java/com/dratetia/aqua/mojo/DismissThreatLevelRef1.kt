/*
 * Function object passing each dismiss source to the activity's static dismiss handler.
 */
package com.dratetia.aqua.mojo

internal class DismissThreatLevelRef1(private val `receiver`: HomeActivity): (String) -> Unit {
    override fun invoke(dismissFrom: String) = HomeActivity.handleDismissFromStatic(`receiver`, dismissFrom)
}
