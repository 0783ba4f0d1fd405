/*
 * Shows a full-screen, paged walkthrough driven by the Unboxing object a subclass returns from
 * createUnboxing, with a skip button labelled from skipText. onCreate builds that object once and
 * connects the ViewPager to UnboxingPagerAdapter. A page-change listener relabels the action
 * button and hides the skip button on the last page. The action button moves forward until the
 * last page and then reports EXPLORED. Skip and back report through trackUnboxingEvent. onCreate
 * must run before any handler, because they all read the lateinit fields it sets.
 */
package app.unboxing

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dratetia.unboxing.R
import cyvavo.ActivityUnboxingMojoBinding
import unboxing.Unboxing
import unboxing.UnboxingOutcome

abstract class UnboxingActivity2 : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is attached; reading it earlier throws.
     */
    private lateinit var binding: ActivityUnboxingMojoBinding

    /**
     * Built once in onCreate; its item list sets the page count and decides which page is last.
     */
    private lateinit var unboxing: Unboxing

    // this method MUST return an instance of the unboxing object
    abstract fun createUnboxing(): Unboxing

    /** this method is called when the user closes, skips or backs out of the unboxing  */
    abstract fun trackUnboxingEvent(
        index: Int,
        title: String,
        type: UnboxingOutcome
    )

    /**
     * Always reports SKIPPED, unlike onBackPressed. The skip button is hidden once the last page
     * is selected. With a single item, though, no page change ever happens, so the button stays
     * visible there and still reports SKIPPED. The view argument is not read.
     */
    private fun onSkipClick(view: View) {
        val uniboxingItemTitle = unboxing.unboxingItems[binding.viewPagerMojo.currentItem].title
        trackUnboxingEvent(binding.viewPagerMojo.currentItem, uniboxingItemTitle, UnboxingOutcome.UNBOXING_SKIPPED)
    }

    /**
     * With two items, on page 0 nextItem 1 is not above 1, so the pager scrolls. On page 1,
     * nextItem 2 is above 1, so closeText is shown and EXPLORED is reported.
     */
    private fun onNextClick(actionView: AppCompatTextView) {
        val nextItem = binding.viewPagerMojo.currentItem + 1
        // The adapter is set in onCreate, so the !! throws only if this runs before onCreate.
        val count = binding.viewPagerMojo.adapter?.count!!
        val usesClose = nextItem > count - 1
        actionView.text = if (usesClose) unboxing.closeText else actionView.getResources()
            .getString(R.string.unboxing_action_next)
        if (usesClose) {
            val itemTitle = unboxing.unboxingItems[binding.viewPagerMojo.currentItem].title
            trackUnboxingEvent(binding.viewPagerMojo.currentItem, itemTitle, UnboxingOutcome.UNBOXING_EXPLORED)
        } else {
            binding.viewPagerMojo.setCurrentItem(nextItem, true)
        }
    }

    /**
     * Calls super first, then reports EXPLORED on the last page and SKIPPED on any earlier one.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val currentItem = binding.viewPagerMojo.currentItem
        val itemTitle = unboxing.unboxingItems[currentItem].title
        val unboxingOutcome: UnboxingOutcome
        if (currentItem == unboxing.unboxingItems.size - 1) {
            unboxingOutcome = UnboxingOutcome.UNBOXING_EXPLORED
        } else {
            unboxingOutcome = UnboxingOutcome.UNBOXING_SKIPPED
        }
        trackUnboxingEvent(currentItem, itemTitle, unboxingOutcome)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityUnboxingMojoBinding.inflate(getLayoutInflater())
        this.binding = binding
        setContentView(binding.getRoot())

        // This must come before the background, skip label, adapter and indicator setup below,
        // since all of them read unboxing.
        unboxing = createUnboxing()

        // Lets the status bar colour take effect and lets the background extend under the
        // transparent status bar.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        this.getWindow().setStatusBarColor(Color.TRANSPARENT)

        binding.rootLayout.setBackgroundResource(unboxing.backgroundImage)

        val unboxingActionSkip = binding.unboxingActionSkip
        unboxingActionSkip.setText(unboxing.skipText)
        unboxingActionSkip.setOnClickListener(View.OnClickListener { view -> onSkipClick(view) })

        val viewPager = binding.viewPagerMojo
        viewPager.setAdapter(UnboxingPagerAdapter(this.getSupportFragmentManager(), unboxing))
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            public override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            public override fun onPageSelected(position: Int) {
                val usesClose = position == unboxing.unboxingItems.size - 1
                // Hides the skip button on the last index. Swiping back to an earlier page sets it
                // visible again.
                binding.unboxingActionSkip.setVisibility(if (usesClose) View.GONE else View.VISIBLE)
                val actionNext = if (usesClose) unboxing.closeText else viewPager.getResources()
                    .getString(R.string.unboxing_action_next)
                binding.unboxingActionMojo.setText(actionNext)
                // The description combines the current label with the button string, so screen
                // readers hear the same change as the visible text.
                binding.unboxingActionMojo.contentDescription = viewPager
                    .getResources().getString(
                    R.string.unboxing_next_ally, actionNext, viewPager.getResources()
                        .getString(R.string.unboxing_button_ally)
                )
            }

            public override fun onPageScrollStateChanged(state: Int) {
            }
        })

        val unboxingActionMojo = binding.unboxingActionMojo
        // Covers the page shown first, because the listener above updates the description only
        // after a page change.
        unboxingActionMojo.contentDescription = unboxingActionMojo.getResources().getString(
            R.string.unboxing_next_ally,
            unboxingActionMojo.getText(),
            unboxingActionMojo.getResources().getString(R.string.unboxing_button_ally)
        )
        unboxingActionMojo.setOnClickListener(View.OnClickListener { onNextClick(unboxingActionMojo) })
        unboxingActionMojo.setBackgroundDrawable(this.getDrawable(unboxing.actionBackground))

        // Unlike the Chrome layout, the indicator is used here without a null check.
        val circlePageIndicatorMojo = binding.circlePageIndicatorMojo
        circlePageIndicatorMojo.setPager(viewPager)
        circlePageIndicatorMojo.setSelectedColor(unboxing.primaryColor)
        circlePageIndicatorMojo.setUnselectedColor(unboxing.secondaryColor)
        circlePageIndicatorMojo.redraw()
    }

    /** the adapter associated with this Unboxing Activity  */
    class UnboxingPagerAdapter(manager: FragmentManager, private val unboxing: Unboxing) :
        // 1: only the current fragment is resumed
        FragmentPagerAdapter(manager, 1) {
        /** return the fragment for the given page; every page uses the same fragment type  */
        public override fun getItem(position: Int): Fragment {
            // Each page gets a fragment built from the shared Unboxing object and its position.
            return UnboxingDualImageFragment.newInstance(unboxing, position)
        }

        public override fun getCount(): Int {
            // onNextClick reads this size as count, and the last-page checks compare against it.
            return unboxing.unboxingItems.size
        }
    }

    companion object
}
