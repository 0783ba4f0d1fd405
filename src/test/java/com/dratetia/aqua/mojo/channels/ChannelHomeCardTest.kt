package com.dratetia.aqua.mojo.channels

import android.view.View
import androidx.lifecycle.ViewModelProvider
import channels.ui.ChannelHomeFragment
import com.dratetia.aqua.R
import com.dratetia.aqua.mojo.R as MojoR
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvivik.sdk.channels.main.features.ExpertFragment
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ExpertScreenState
import com.melvivik.sdk.channels.main.features.channel.channels.internal.ExpertViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The channel card on the signed-in home: the user's courses hide its empty state, it holds the SDK's experts' popular
 * videos, and its "see all" opens the channels tab.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ChannelHomeCardTest {

    @Test
    fun theCardShowsTheExpertsVideosAndSeeAllOpensTheChannelsTab() {
        withSignedInHome { home, _ ->
            val card = homeTab(home).childFragmentManager.fragments.filterIsInstance<ChannelHomeFragment>().single()

            // the user has courses: the card's "no courses yet" part is hidden
            val empty = card.requireView().findViewById<View>(MojoR.id.myChannelsEmptyContent)
            waitForFrames { empty.visibility == View.GONE }
            assertEquals(View.GONE, empty.visibility)

            // the experts' popular videos: the channels server's courses with videos (General Chemistry's "Moles")
            waitForFrames { card.childFragmentManager.fragments.any { it is ExpertFragment } }
            val experts = ViewModelProvider(card.childFragmentManager.fragments.single { it is ExpertFragment })[ExpertViewModel::class.java]
            waitForFrames { experts.state.value is ExpertScreenState.ExpertScreenDataState }
            assertEquals(listOf("Moles"), (experts.state.value as ExpertScreenState.ExpertScreenDataState).videos.map { it.title })

            // "see all" opens the home's channels tab
            card.requireView().findViewById<View>(MojoR.id.seeAll).performClick()
            val tabs = home.findViewById<BottomNavigationView>(R.id.homeBottomNavView)
            waitForFrames { tabs.selectedItemId == R.id.navigationTools }
            assertEquals(R.id.navigationTools, tabs.selectedItemId)
        }
    }
}
