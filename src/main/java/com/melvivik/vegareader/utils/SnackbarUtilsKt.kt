/*
 * Gives a Snackbar an inflated layout in place of its built-in look: it hides the stock text,
 * clears the padding and background, and returns the custom view for the caller to fill in.
 */
package com.melvivik.vegareader.utils

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.melvivik.vegareader.R

fun Snackbar.setCustomView(@LayoutRes layout: Int): View {
    val snackbarLayout = view as Snackbar.SnackbarLayout
    val contentView = snackbarLayout.getChildAt(0) as SnackbarContentLayout
    val inflator = LayoutInflater.from(context)
    val customeView = inflator.inflate(layout, snackbarLayout, false)
    // INVISIBLE rather than GONE keeps the text's space in the content layout.
    contentView.findViewById<TextView>(R.id.snackbar_text).visibility = View.INVISIBLE
    snackbarLayout.setPadding(0, 0, 0, 0)
    snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
    // The view is attached only when the first child is an AppCompatTextView; otherwise it is
    // returned without being attached.
    if (contentView.getChildAt(0) is AppCompatTextView) {
        contentView.addView(customeView, 0)
    }
    return customeView
}
