/*
 * Holds process-wide mutable reading state plus small String and Context helpers for views.
 */
package com.melvivik.vegareader.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.melvivik.vegareader.R
import java.io.File

var savedPageIndex: Int = 0

var savedPageCount: Int = 0

var userFlag: Boolean = false

var currentSource = ""

/**
 * The substring test is case-sensitive, so "<MATH" does not match.
 */
internal fun String.containsMathMl(): Boolean {
    return contains("<math")
}

/**
 * A relative path resolves against the process working directory.
 */
fun String.fileExists(): Boolean {
    return File(toString()).exists()
}

fun String.fileMissing(): Boolean {
    return !fileExists()
}

fun Context.showAlertDialog(title: String, message: String) {
    val alertDialogBuilder = AlertDialog.Builder(
        this,
        R.style.Theme_AppCompat_Light_Dialog
    )

    alertDialogBuilder.setTitle(title)
    alertDialogBuilder.setMessage(message)
    // The OK button has an empty listener, and the dialog closes on the click by default.
    alertDialogBuilder.setPositiveButton(
        getText(R.string.dialog_ok)
    ) { _, _ ->
    }
    alertDialogBuilder.show()
}
