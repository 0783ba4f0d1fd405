/*
 * Shows a toast through the application context, short by default.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import android.app.Activity
import android.widget.Toast

fun Activity.toast(str: String, length: Int = Toast.LENGTH_SHORT){
    Toast.makeText(applicationContext, str, length).run { show() }
}
