package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.dratetia.assessment.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The code editor's text size: the layout's code_textSize is the size the editor and its gutter show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "xhdpi")
class CodeInputAndCompileEditorLayoutTest {

    @Test
    fun theLayoutsTextSizeIsTheEditorsTextSize() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.styleable.CodeCompileEditor[R.styleable.CodeCompileEditor_code_textSize], "20dp").build()
        val editor = CodeInputAndCompileEditorLayout(activity, attrs)
        // 20dp at density 2 is 40 px, in the gutter and in the editor alike
        assertEquals(listOf(40f, 40f), editor.children.map { (it as TextView).textSize }.toList())
    }
}
