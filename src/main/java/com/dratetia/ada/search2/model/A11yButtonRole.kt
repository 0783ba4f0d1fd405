package com.dratetia.ada.search2.model

import android.view.View
import app.util2.setButtonRole

/** The search rows' button role: the reader's setButtonRole in the extension form the rows call. */
fun View.setA11yButtonRole() = setButtonRole(this)
