package app.talnezo

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.melvivik.vegareader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The reader's footer navigation menu: each entry shows its title by kind, in the reader's theme, and a tap hands the entry on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TalneZoAdapterTest {

    @Test
    fun entriesShowTheirKindsTitleInTheThemeAndATapHandsTheEntryOn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val icon = R.drawable.ic_side_panel_toc_selected
        val menu = arrayListOf(NavMenuModel(NavMenuKind.CONTENTS.label, 0, true, 0, icon, icon),
            NavMenuModel("Glossary", R.string.footer_nav_menu_more, true, 1, icon, icon))
        val picked = mutableListOf<String>()
        val adapter = TalneZoAdapter(menu) { picked += it.menuName }
        adapter.setMenuTheme(3)

        val rows = menu.indices.map { i -> adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, i) } }
        val titles = rows.map { it.itemView.findViewById<TextView>(R.id.tvNavMenuName) }
        // a known kind takes its own title; any other entry its display name
        assertEquals(listOf(app.getString(R.string.footer_nav_menu_contents), app.getString(R.string.footer_nav_menu_more)), titles.map { it.text.toString() })
        // the dark theme writes the titles in white
        assertEquals(ContextCompat.getColor(app, R.color.white), titles[0].currentTextColor)
        assertEquals(rows[0].itemView.findViewById<android.view.View>(R.id.ivNavMenuIcon), adapter.getIconView(NavMenuKind.CONTENTS.label))

        rows[1].itemView.performClick()
        assertEquals(listOf("Glossary"), picked)
    }
}
