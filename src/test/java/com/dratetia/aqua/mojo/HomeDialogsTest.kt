/*
 * Robolectric tests that start a StubServer for each test, open the signed-in home through
 * openReaderHome or openReaderShelf, and drive the home's dialogs and sheets from the place the
 * home opens them. The private helpers share one pattern: settle pending fragment work first, then
 * reach views through the view tree or a reflected binding. openTab and shown flush fragment
 * transactions so later lookups see the new fragments. texts, find and row read and build views
 * directly, without any layout pass. Each test closes its server through use, even when an
 * assertion fails.
 */
package com.dratetia.aqua.mojo

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.course.StudyPrepFragment
import app.globalnavigation.GlobalNavigationDialogFragment
import com.dratetia.aqua.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvivik.plus.R as AppR
import library.viewmodel.LibraryViewModel
import model.CardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getSubscriptions

/** The signed-in home's dialogs and sheets, each opened where the home opens it, show their bound views and act on them. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeDialogsTest {

    /** Selects the bottom bar's [item] and returns the tab's fragment. */
    private fun openTab(home: HomeActivity, item: Int): Fragment {
        // Setting selectedItemId runs the bar's selection handling as a tap would, which starts
        // navigation to that tab.
        home.findViewById<BottomNavigationView>(R.id.homeBottomNavView).selectedItemId = item
        val host = home.supportFragmentManager.findFragmentById(R.id.navFragmentContainer)!!
        // Running the main looper first lets posted navigation work commit its transaction, so the
        // flush below has something to execute.
        ShadowLooper.idleMainLooper()
        host.childFragmentManager.executePendingTransactions()
        // The navigation host's primary navigation fragment is the current destination; the !!
        // fails the test if no tab has become primary.
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** The dialog fragment shown under [tag], once shown. */
    private fun <T : DialogFragment> shown(manager: FragmentManager, tag: String): T {
        // Each check flushes pending transactions, so a committed show() takes effect. The check
        // also requires a view, not just an added fragment, so callers can call requireView right
        // away.
        waitFor { manager.executePendingTransactions(); manager.findFragmentByTag(tag)?.view != null }
        @Suppress("UNCHECKED_CAST")
        return manager.findFragmentByTag(tag) as T
    }

    /** The view binding [fragment] holds (its private binding field). */
    private fun <T> binding(fragment: Fragment): T {
        // getDeclaredField searches only the fragment's own class, so a field named binding that
        // is inherited or named differently throws NoSuchFieldException.
        val field = fragment.javaClass.getDeclaredField("binding").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return field.get(fragment) as T
    }

    /**
     * Collects text depth-first in child order. Every TextView subclass, such as a Button or
     * EditText, adds its text, and other leaves add nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /**
     * Pre-order search that returns the root itself when it matches, otherwise the first match in
     * child order, or null when nothing matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? =
        if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), type) } }

    /** Lays a row of [list] out as the list does and returns it. */
    private fun row(list: RecyclerView, i: Int): View {
        // Builds a row without the layout manager: each call creates and binds a fresh holder, so
        // its listeners are the ones bindViewHolder sets.
        val adapter = list.adapter!!
        @Suppress("UNCHECKED_CAST")
        val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Asking for the item's view type makes an adapter with several row types create the right
        // holder for position i.
        return rows.createViewHolder(list, rows.getItemViewType(i)).also { rows.bindViewHolder(it, i) }.itemView
    }

    @Test
    fun theHomeStartsWithItsNoticeAndTheStudyPrepReviews() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            // a user without a paused subscription is shown the notice sheet as the home starts
            val notice = shown<MojoDialogFragment>(home.supportFragmentManager, "mojoAlertDialogFragment")
            assertTrue(texts(notice.requireView()).contains(home.getString(R.string.mojo_offline_title)))
            // the home tab's study-prep sheet lists its seven reviews
            val homeTab = openTab(home, R.id.navigationHome)
            // The study-prep sheet is added to the tab's own child manager; flushing it makes the
            // sheet appear in fragments.
            homeTab.childFragmentManager.executePendingTransactions()
            // single() fails when there is no StudyPrepFragment or more than one.
            val prep = homeTab.childFragmentManager.fragments.filterIsInstance<StudyPrepFragment>().single()
            assertEquals(7, find(prep.requireView(), RecyclerView::class.java)!!.adapter!!.itemCount)
        }
    }

    @Test
    fun theHomesNoticeShowsItsTitleAsTheTitleAndItsMessageBelow() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            val notice = shown<MojoDialogFragment>(home.supportFragmentManager, "mojoAlertDialogFragment")
            // The title and subtitle are compared as exact strings, unlike the containment check
            // in the previous test.
            val sheet = binding<app.binding.BottomSheetBinding2>(notice)
            assertEquals(home.getString(R.string.mojo_offline_title), sheet.titleView.text.toString())
            assertEquals(home.getString(R.string.mojo_offline_desc), sheet.subtitleView.text.toString())
        }
    }

    @Test
    fun theProfilesChangePasswordAsksForTheSamePasswordTwice() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            // The profile tab is opened only after the stored subscriptions are non-empty, the
            // same order the device test uses.
            waitFor { home.getSubscriptions()?.isNotEmpty() == true }
            val profile = openTab(home, R.id.navigationProfile) as ProfileSettingsFragment
            val entry = profile.requireView().findViewById<View>(AppR.id.lytChangePassword)
            assertEquals(View.VISIBLE, entry.visibility)
            entry.performClick()
            // The dialog is looked up in the profile's child manager, not the activity's, because
            // that is where the click shows it.
            val dialog = shown<ChangePasswordDialog>(profile.childFragmentManager, "changePasswordDialogFragment")
            val view = dialog.requireView()
            assertTrue(texts(view).contains(home.getString(R.string.change_password_desc)))
            val card = binding<app.binding.DialogCardBinding>(dialog)
            // The two passwords differ only in the last character, so the confirmation does not
            // match.
            card.etPassword.editText!!.setText("Abcdefg1")
            card.etChangePassword.editText!!.setText("Abcdefg2")
            card.submitButton.performClick()
            // The error text may appear only after posted work runs, so the test waits for it
            // before asserting.
            waitFor { texts(view).contains(home.getString(R.string.enter_confirm_password_error_message)) }
            assertTrue(texts(view).contains(home.getString(R.string.enter_confirm_password_error_message)))
        }
    }

    @Test
    fun theLibrarysStatusOpensItsFiltersAndAFilterNarrowsTheLibrary() {
        StubServer().start().use { server ->
            val home = openReaderShelf(server)
            val seeAll = openTab(home, R.id.navigationLibrary) as SeeAllFragment
            seeAll.childFragmentManager.executePendingTransactions()
            // ViewModelProvider(home) returns the activity-scoped LibraryViewModel; the test waits
            // for two cards before it opens the filters.
            waitFor { ViewModelProvider(home)[LibraryViewModel::class.java].cards.value?.size == 2 }
            seeAll.binding!!.statusText.performClick()
            val filters = shown<GlobalNavigationDialogFragment>(seeAll.childFragmentManager, "globalNavigationSub")
            val list = find(filters.requireView(), RecyclerView::class.java)!!
            // Each row is rebuilt through row, and its first text in tree order is taken as the
            // filter's name.
            val names = (0 until list.adapter!!.itemCount).map { texts(row(list, it)).first() }
            assertEquals(home.getString(AppR.string.all), names.first())
            // Clicks the row whose name equals the active string; the click acts on the freshly
            // bound row's listener.
            row(list, names.indexOf(home.getString(AppR.string.active))).performClick()
            assertEquals(6, ViewModelProvider(home)[LibraryViewModel::class.java].libraryFilter.value)
        }
    }

    @Test
    fun theDeviceListAsksBeforeThisDeviceTakesAnotherOnesPlace() {
        StubServer().start().use { server ->
            val home = openReaderHome(server)
            // the profile fetches and stores the account's devices (for a user with a subscription)
            waitFor { home.getSubscriptions()?.isNotEmpty() == true }
            openTab(home, R.id.navigationProfile)
            // The profile stores two devices for this account before device management is
            // launched.
            waitFor { SharedPreferenceUtility.getRegisteredDeviceList(home)?.size == 2 }
            // nothing in the app posts the launch as it starts: it is the devices alert's own "manage devices" action
            home.getDeviceViewModel().launchDeviceManagement()
            val manage = shown<DeviceManagementFragment>(home.supportFragmentManager, "deviceManagement")
            val list = binding<app.binding.ListBinding>(manage).list
            // The list's adapter fills after the fragment shows, so the test waits for both
            // devices to appear as rows.
            waitFor { list.adapter?.itemCount == 2 }
            assertTrue(texts(manage.requireView()).contains(home.getString(R.string.device_mngmt_title)))
            // the browser's delete button: the home asks to switch to this device, and continue drops the browser
            row(list, 0).findViewById<View>(AppR.id.btn_delete).performClick()
            val ask = shown<DeviceManagementAlertFragment>(home.supportFragmentManager, "devicedisconnectalert")
            assertTrue(texts(ask.requireView()).contains(home.getString(R.string.switch_to_current_device)))
            // The alert binding's divider view is clicked as the continue action.
            binding<app.binding.ItemHeaderBinding>(ask).divider.performClick()
            waitFor { SharedPreferenceUtility.getRegisteredDeviceList(home)?.size == 1 }
            // Only this device remains, identified by its Android id.
            assertEquals(listOf(com.dratetia.aqua.utils.getAndroidId(home)),
                SharedPreferenceUtility.getRegisteredDeviceList(home)!!.map { it.deviceId })
        }
    }

    @Test
    fun aTitleRemovedFromTheListIsConfirmedThenLeavesTheShelf() {
        StubServer().start().use { server ->
            val home = openReaderShelf(server)
            val shelf = home.getBookshelfViewModel()
            // single with a predicate fails unless exactly one card carries that title.
            val card = shelf.cardItems.value!!.filterIsInstance<CardItem>().single { it.title == "Principles of Economics" }
            // the card sheet's "remove title" row (no card of the shelf offers it: nothing sets showRemoveTitleAction)
            home.onRemoveFromListTapped(card)
            val confirm = shown<RemoveTitleDialog>(home.supportFragmentManager, "removeTitle")
            // The prompt's action button confirms the removal.
            binding<app.binding.DialogPromptBinding>(confirm).actionButton.performClick()
            // The shelf updates asynchronously, so the test waits until no CardItem with that
            // title remains.
            waitFor { shelf.cardItems.value?.none { it is CardItem && it.title == "Principles of Economics" } == true }
            // The remaining titles are compared as an ordered list, so one extra card or a change
            // of order also fails the test.
            assertEquals(listOf("Foundations of Biology"), shelf.cardItems.value!!.filterIsInstance<CardItem>().map { it.title })
        }
    }

}
