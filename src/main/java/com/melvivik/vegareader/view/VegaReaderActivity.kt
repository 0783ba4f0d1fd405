package com.melvivik.vegareader.view

import androidx.appcompat.app.AppCompatActivity

/**
 * The reader's screen (a book open in the reader). Written from its callers: so far the reader's
 * tool bar checks it before loading its animations. It moves onto [BaseReaderActivity] and
 * [com.melvivik.vegareader.viewmodel.VegaReaderViewModel] as those join the build.
 */
open class VegaReaderActivity : AppCompatActivity()
