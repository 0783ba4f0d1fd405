package com.dratetia.aries.keyboard.view

import android.app.Application
import android.inputmethodservice.KeyboardView
import androidx.fragment.app.FragmentActivity
import assessment.model.Side
import callbacks.SelectionCallback
import com.dratetia.aries.R
import com.dratetia.aries.mathlib.widget.MathView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The math keyboard's letters page types into the math view the way MathKeyboardDialog wires them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeneralKeyboardFragmentTest {

    @Test
    fun keysTypeShiftDeleteAndSwitchPagesIntoTheMathView() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mathView = MathView(activity)
        val page = GeneralKeyboardFragment()
        // MathKeyboardDialog's SelectionCallback: a key seeks the controller and starts it, retry stops it.
        page.setSelectionCallback(object : SelectionCallback {
            override fun onItemSelected(optionID: Int) { mathView.onSeek(optionID); mathView.onStart() }
            override fun onRetry() { mathView.onStop() }
        })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val keyboardView = page.requireView().findViewById<KeyboardView>(R.id.generalKeyboardView)

        page.onKey(-1, null)          // shift is one-shot
        page.onKey('x'.code, null)
        page.onKey('y'.code, null)
        page.onKey('z'.code, null)
        page.onKey(-5, null)          // delete
        assertEquals("Xy", mathView.toLatex())

        mathView.onSelect(Side.LEFT)  // cursor between X and y
        page.onKey('2'.code, null)
        assertEquals("X2y", mathView.toLatex())

        val letters = keyboardView.keyboard
        page.onKey(-2, null)          // to the symbols page and back
        assertNotSame(letters, keyboardView.keyboard)
        page.onKey(-2, null)
        assertSame(letters, keyboardView.keyboard)
    }
}
