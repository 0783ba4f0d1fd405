/*
 * Shows a full-screen, paged walkthrough whose pages, texts, colours and drawables all come from
 * the ChromeUnboxing object a subclass returns from createChromeUnboxing. onCreate builds that
 * object once and connects the ViewPager to ChromeUnboxingPagerAdapter. A page-change listener
 * keeps the action button's label and accessibility text in step with the selected page. The
 * action button moves forward one page at a time; on the last page it reports to
 * trackUnboxingEvent, as do the cancel icon and the back key, with the page index and title. Every
 * handler reads the lateinit fields, so onCreate must run first.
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
import cyvavo.ActivityUnboxingChromebookBinding
import unboxing.ChromeUnboxing
import unboxing.UnboxingOutcome

abstract class ChromeUnboxingActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener is attached; reading it earlier throws.
     */
    private lateinit var binding: ActivityUnboxingChromebookBinding

    /**
     * Built once per activity instance in onCreate; its item list sets the page count and decides
     * which page counts as last.
     */
    private lateinit var chromeUnboxing: ChromeUnboxing

    // this method MUST return an instance of the unboxing object
    abstract fun createChromeUnboxing(): ChromeUnboxing

    // this method is called when the user closes, skips or backs out of the unboxing
    abstract fun trackUnboxingEvent(
        index: Int,
        title: String,
        type: UnboxingOutcome
    )

    /**
     * With three items, on page 1 nextItem is 2, which is not above count - 1 = 2, so the pager
     * scrolls to page 2. On page 2, nextItem 3 is above 2, so the button shows closeText and an
     * EXPLORED event is reported for page 2. Nothing in this method finishes the activity.
     */
    private fun onNextClick(actionView: AppCompatTextView) {
        val nextItem = binding.vpChromeBookMojo.currentItem + 1
        // The adapter is set in onCreate, so the !! throws only if this runs before onCreate.
        val count = binding.vpChromeBookMojo.adapter?.count!!
        val usesClose = nextItem > count - 1
        actionView.text = if (usesClose)
            chromeUnboxing.closeText
        else
            actionView.getResources().getString(R.string.unboxing_action_got_it)
        if (usesClose) {
            val itemTitle = chromeUnboxing.chromeUnboxingItems[binding.vpChromeBookMojo.currentItem].title
            trackUnboxingEvent(
                binding.vpChromeBookMojo.currentItem,
                itemTitle,
                UnboxingOutcome.UNBOXING_EXPLORED
            )
        } else {
            binding.vpChromeBookMojo.setCurrentItem(
                nextItem,
                true
            )
        }
    }

    /**
     * A skip on the last page is reported as EXPLORED and on any earlier page as SKIPPED. The view
     * argument is not read.
     */
    private fun onSkipClick(view: View) {
        val currentItem = binding.vpChromeBookMojo.currentItem
        // The index comes from the pager, so an empty item list makes this lookup throw.
        val itemTitle = chromeUnboxing.chromeUnboxingItems[currentItem].title
        val unboxingOutcome: UnboxingOutcome
        if (currentItem == chromeUnboxing.chromeUnboxingItems.size - 1) {
            unboxingOutcome = UnboxingOutcome.UNBOXING_EXPLORED
        } else {
            unboxingOutcome = UnboxingOutcome.UNBOXING_SKIPPED
        }
        trackUnboxingEvent(
            currentItem,
            itemTitle, unboxingOutcome
        )
    }

    /**
     * Calls super first, then reports with the same last-page rule as onSkipClick. The binding and
     * item list are fields of this instance, so they can still be read after super returns.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val currentItem = binding.vpChromeBookMojo.currentItem
        val itemTitle = chromeUnboxing.chromeUnboxingItems[currentItem].title
        val unboxingOutcome: UnboxingOutcome
        if (currentItem == chromeUnboxing.chromeUnboxingItems.size - 1) {
            unboxingOutcome = UnboxingOutcome.UNBOXING_EXPLORED
        } else {
            unboxingOutcome = UnboxingOutcome.UNBOXING_SKIPPED
        }
        trackUnboxingEvent(currentItem, itemTitle, unboxingOutcome)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityUnboxingChromebookBinding.inflate(getLayoutInflater())
        this.binding = binding
        setContentView(binding.getRoot())

        // This must come before the background, adapter, listener and indicator setup below, since
        // all of them read chromeUnboxing.
        chromeUnboxing = createChromeUnboxing()

        // Clearing translucent status and drawing system bar backgrounds lets setStatusBarColor
        // take effect. The layout-fullscreen flag lets the background image extend under the
        // transparent status bar.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        this.getWindow().setStatusBarColor(Color.TRANSPARENT)

        binding.rootLayout.setBackgroundResource(chromeUnboxing.backgroundImage)

        val viewPager = binding.vpChromeBookMojo
        viewPager.setAdapter(
            ChromeUnboxingPagerAdapter(
                this.getSupportFragmentManager(), chromeUnboxing
            )
        )
        // Only onPageSelected does work. Whenever the selected page changes, it recomputes the
        // button's label and its accessibility description.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            public override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            public override fun onPageSelected(position: Int) {
                // With four items, positions 0 to 2 show the "next" string and position 3 shows
                // closeText.
                val usesClose = position == chromeUnboxing.chromeUnboxingItems.size - 1
                val actionNext = if (usesClose)
                    chromeUnboxing.closeText
                else
                    viewPager.getResources().getString(R.string.unboxing_action_next)
                binding.unboxingActionMojo.text = actionNext
                binding.unboxingActionMojo.contentDescription = viewPager.getResources().getString(
                    R.string.unboxing_next_ally, actionNext, viewPager.getResources()
                        .getString(R.string.unboxing_button_ally)
                )
            }

            public override fun onPageScrollStateChanged(state: Int) {
            }
        })

        val unboxingActionMojo = binding.unboxingActionMojo
        // Builds the description from the text the button already has, because the listener above
        // updates it only after a page change.
        unboxingActionMojo.contentDescription = unboxingActionMojo.getResources().getString(
            R.string.unboxing_next_ally, unboxingActionMojo
                .getText(),
            unboxingActionMojo.getResources()
                .getString(R.string.unboxing_button_ally)
        )
        unboxingActionMojo.setOnClickListener(View.OnClickListener { onNextClick(unboxingActionMojo) })
        unboxingActionMojo.setBackgroundDrawable(
            this.getDrawable(
                chromeUnboxing.actionBackground
            )
        )

        // The null check makes the indicator optional in this binding. When it is present, it
        // follows the pager and takes its colours from chromeUnboxing.
        val circleIndicator = binding.cbCirclePageIndicator
        if (circleIndicator != null) {
            circleIndicator.setPager(viewPager)
            circleIndicator.setSelectedColor(chromeUnboxing.primaryColor)
            circleIndicator.setUnselectedColor(chromeUnboxing.secondaryColor)
            circleIndicator.redraw()
        }

        binding.ivCancel.setOnClickListener(View.OnClickListener { view -> onSkipClick(view) })
    }

    // the adapter associated with this Unboxing Activity
    class ChromeUnboxingPagerAdapter(
        manager: FragmentManager,
        private val unboxing: ChromeUnboxing
    ) :
        // 1: only the current fragment is resumed
        FragmentPagerAdapter(manager, 1) {
        // return the fragment for the given page
        public override fun getItem(position: Int): Fragment {
            return createPageFragment(unboxing, position)
        }

        public override fun getCount(): Int {
            // onNextClick reads this size as count, and both last-page checks compare against it.
            return unboxing.chromeUnboxingItems.size
        }

        // the first page uses its own fragment, all other pages share one
        private fun createPageFragment(appUnboxing: ChromeUnboxing, position: Int): Fragment {
            if (position == 0) {
                return ChromeBookTripleFragment.newInstance(appUnboxing, position)
            } else {
                return ChromeBookSingleFragment.newInstance(appUnboxing, position)
            }
        }
    }

    companion object
}
