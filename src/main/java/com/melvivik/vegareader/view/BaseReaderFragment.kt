/*
 * An open, empty Fragment subclass that reader fragments can extend.
 */
package com.melvivik.vegareader.view

import androidx.fragment.app.Fragment

open class BaseReaderFragment : Fragment() {
}
